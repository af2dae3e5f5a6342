/*
 * Covers topping up coins from the purse with Alipay and WeChat, where only the server's
 * confirmPayment credits coins. A payment app's result alone leaves the balance unchanged, and a
 * confirmed order adds its pack once. Each step reopens MyPurseActivity through openPurse, which
 * waits until the screen has replaced the cached user with a freshly loaded one, so every balance
 * read reflects the server. Payment apps are made present by installing packages into the shadow
 * package manager; while an app is absent, paying with it only toasts an install hint and places
 * no order.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: topping up coins from my purse and reading my bills; coins come only from a confirmed payment. */
@RunWith(RobolectricTestRunner.class)
public class MyPurseActivityTest {

    /**
     * The backend, used to list a user's order numbers and to confirm a payment as the billing
     * service would.
     */
    private ReplacementServer server;
    /**
     * The application, used for string resources and for its shadow package manager.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void coinsBoughtWithAlipayCountOnceThePaymentIsConfirmed() {
        UserInfo me = TestUsers.signUp("13860000001", "阿明", 1, "1990-01-01");
        // Alipay is installed from the start of this test, so the preselected Alipay route gets as
        // far as the server.
        install("com.eg.android.AlipayGphone");
        MainActivity main = ProfileSteps.openMine();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_purse_rl).performClick();
        // The purse intent is kept and reused to reopen the purse after each step.
        Intent purseIntent = shadowOf(main).getNextStartedActivity();
        MyPurseActivity purse = openPurse(purseIntent);
        // A new user starts with 0 coins; the label adds 个 after the count.
        assertEquals("0个", balance(purse));

        // The server's price list; the 6 yuan pack of 60 coins, paid with Alipay (preselected).
        purse.findViewById(R.id.pay_tv).performClick();
        RecyclerView prices = packs();
        // The first pack in the server's list is 60 coins, and the pay dialog's title repeats that
        // number.
        assertEquals("60", ((TextView) prices.getChildAt(0).findViewById(R.id.num_tv)).getText().toString());
        prices.getChildAt(0).findViewById(R.id.rl).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("购买60皮币", ((TextView) pay.findViewById(R.id.dialog_xiabi_tv)).getText().toString());
        pay.findViewById(R.id.dialog_pay_pay_tv).performClick();

        // Alipay comes back unpaid: the code's failure message, an open order, no coins.
        final String failed = app.getString(R.string.pay_result_fail);
        // The result arrives asynchronously, so the test waits on the toast text equal to the fail
        // message.
        TestBackend.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        List<String> orders = server.orderNos(me.getUserId());
        assertEquals(1, orders.size());
        // One order exists but is unpaid, so a reopened purse still shows 0.
        assertEquals("0个", balance(openPurse(purseIntent)));

        // The billing service confirms it: the purse shows 60 coins and the bill the top-up.
        server.confirmPayment(orders.get(0));
        MyPurseActivity paid = openPurse(purseIntent);
        assertEquals("60个", balance(paid));
        paid.findViewById(R.id.public_title_right).performClick();
        final PiBiDetailActivity bills = TestScreens.open(PiBiDetailActivity.class, shadowOf(paid).getNextStartedActivity());
        final RecyclerView lines = bills.swipeRecyclerView.getRecyclerView();
        // Bills load asynchronously, and exactly one line is expected.
        TestBackend.waitFor(() -> lines.getChildCount() == 1);
        assertEquals("充值60皮币", ((TextView) lines.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        assertEquals("+ 60", ((TextView) lines.getChildAt(0).findViewById(R.id.num_tv)).getText().toString());
    }

    @Test
    public void payAppChecksAndWeChatPaymentsAddOnlyConfirmedCoinsOnce() {
        UserInfo me = TestUsers.signUp("13860000002", "小兰", 2, "1995-05-01");
        MyPurseActivity purse = openPurse(null);
        purse.findViewById(R.id.pay_tv).performClick();
        RecyclerView prices = packs();
        // The second pack's coin count is read from its row, so the final balance check does not
        // depend on the server's prices.
        String coins = ((TextView) prices.getChildAt(1).findViewById(R.id.num_tv)).getText().toString();
        prices.getChildAt(1).findViewById(R.id.rl).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.dialog_pay_pay_tv).performClick();
        // No Alipay package is installed in this test, so paying with the preselected Alipay only
        // toasts the install hint.
        assertEquals(app.getString(R.string.install_zfb_hint), ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.dialog_pay_wxpay).performClick();
        // After WeChat is selected, the looper is advanced one simulated second so the selection
        // takes effect before the pay tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pay.findViewById(R.id.dialog_pay_pay_tv).performClick();
        assertEquals(app.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        // While neither pay app is installed, the dialog stays open and the server holds no order
        // for this user.
        assertTrue(pay.isShowing());
        assertTrue(server.orderNos(me.getUserId()).isEmpty());

        // With WeChat the order is placed; WeChat comes back with the payment cancelled.
        install("com.tencent.mm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pay.findViewById(R.id.dialog_pay_pay_tv).performClick();
        // With WeChat installed, the pay tap creates an order; the test waits for the server's
        // order list to reach one.
        TestBackend.waitFor(() -> server.orderNos(me.getUserId()).size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // WXPayEntryActivity is opened with a cancel result, as WeChat would return it. This gives
        // the cancel toast and adds no coins.
        TestScreens.open(WXPayEntryActivity.class, TestUsers.weChatPayResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.pay_result_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals("0个", balance(openPurse(null)));

        // Paid again, confirmed by the billing service, and WeChat comes back paid: the coins count once.
        prices.getChildAt(1).findViewById(R.id.rl).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialog_pay_wxpay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        again.findViewById(R.id.dialog_pay_pay_tv).performClick();
        TestBackend.waitFor(() -> server.orderNos(me.getUserId()).size() == 2);
        // The second order, at index 1, is confirmed on the server before WeChat reports success.
        // The balance must then equal one pack, not two.
        server.confirmPayment(server.orderNos(me.getUserId()).get(1));
        TestScreens.open(WXPayEntryActivity.class, TestUsers.weChatPayResult(BaseResp.ErrCode.ERR_OK));
        // The purse opened first is the one checked; the test waits until its label is no longer
        // 0个.
        TestBackend.waitFor(() -> !"0个".equals(balance(purse)));
        assertEquals(coins + "个", balance(purse));
    }

    /** My purse, once it has reloaded the profile from the server. */
    private static MyPurseActivity openPurse(Intent intent) {
        // The cached user is captured before the screen opens. The wait compares references, so
        // any reload that replaces the object ends it, even if the content is equal.
        final UserInfo cached = AMTApplication.getUserInfo();
        MyPurseActivity purse = TestScreens.open(MyPurseActivity.class, intent);
        TestBackend.waitFor(() -> purse.userInfo != cached);
        return purse;
    }

    /** The coin price list, once the server's five packs are in it (the first rows on screen). */
    private static RecyclerView packs() {
        final RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The server offers five packs, and more than one row must be laid out because the WeChat
        // test taps row 1.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 5 && rows.getChildCount() > 1);
        return rows;
    }

    private static String balance(MyPurseActivity purse) {
        return ((TextView) purse.findViewById(R.id.pibi_num)).getText().toString();
    }

    /** Installs an app of that package name, signed by some other signer than the real one. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        // From here on, the shadow package manager reports the package as installed for the rest
        // of the test.
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
