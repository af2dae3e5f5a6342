/*
 * Exercises the VIP purchase paths with payment apps registered in Robolectric's package manager.
 * The first test buys a month with Alipay and sees the payment fail. It then confirms the open
 * order on the server and checks that Mine shows the VIP icon, that the liked-me list opens and
 * that the member centre shows a one-month validity window. The second test starts with no pay app
 * and checks both install hints. It then installs WeChat, places the order, confirms it and hands
 * WXPayEntryActivity an ERR_OK result, after which the already open Mine page shows VIP. VIP
 * appears only after the server confirms the order.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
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
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: buying VIP in the member centre; it takes effect only once the billing service confirms it. */
@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {

    private ReplacementServer server;
    /**
     * The Robolectric application, used for its package manager, permissions and strings.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Coarse location is granted before both tests, before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void aMonthOfVipCountsOnlyOnceThePaymentIsConfirmed() {
        UserInfo me = TestUsers.signUp("13850000001", "阿明", 1, "1990-01-01");
        install("com.eg.android.AlipayGphone");
        MainActivity main = ProfileSteps.openMineReloaded();
        main.findViewById(R.id.mine_vip_rl).performClick();
        VipCenterActivity center = TestScreens.open(VipCenterActivity.class, shadowOf(main).getNextStartedActivity());
        // Before any purchase, the validity label shows the not-yet-member text.
        assertEquals("还没开通会员哦~", text(center, R.id.time_tv));

        // The offer shows the season price from the system config; the month plan is bought with Alipay.
        center.findViewById(R.id.activity_vip_open_rl).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("¥150元", ((TextView) offer.findViewById(R.id.money)).getText().toString());
        offer.findViewById(R.id.tab3_rl).performClick();
        offer.findViewById(R.id.dialog_pay_alipay).performClick();
        offer.findViewById(R.id.dialog_buy_vip_buy_tv).performClick();

        // Alipay comes back unpaid: the code's failure message, an open order, no VIP.
        final String failed = app.getString(R.string.pay_result_fail);
        TestBackend.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one order number exists for the user, and it is still unpaid, since a freshly
        // reloaded Mine hides the VIP icon.
        List<String> orders = server.orderNos(me.getUserId());
        assertEquals(1, orders.size());
        assertEquals(View.GONE, ProfileSteps.openMineReloaded().findViewById(R.id.vip_icon_iv).getVisibility());

        // The billing service confirms the order: Mine shows VIP and lets the member lists open.
        server.confirmPayment(orders.get(0));
        MainActivity paid = ProfileSteps.openMineReloaded();
        assertEquals(View.VISIBLE, paid.findViewById(R.id.vip_icon_iv).getVisibility());
        paid.findViewById(R.id.like_me_tv).performClick();
        assertEquals(LikeMeActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        paid.findViewById(R.id.mine_vip_rl).performClick();
        VipCenterActivity member = TestScreens.open(VipCenterActivity.class, shadowOf(paid).getNextStartedActivity());
        assertEquals("会员续费", text(member, R.id.bottom_open));
        // The validity text splits into a start and an end at 至. For the month plan, the end must
        // equal the start plus one month. plusMonths keeps the time of day and clamps the day to
        // the length of the target month.
        Matcher validity = Pattern.compile("会员有效期：(.+)至(.+)").matcher(text(member, R.id.time_tv));
        assertTrue(validity.matches());
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        assertEquals(LocalDateTime.parse(validity.group(1), format).plusMonths(1), LocalDateTime.parse(validity.group(2), format));
    }

    @Test
    public void withoutThePayAppTheOfferAsksToInstallItAndAPaidWeChatOrderShowsVipOnMine() {
        UserInfo me = TestUsers.signUp("13850000002", "小兰", 2, "1995-05-01");
        MainActivity main = ProfileSteps.openMineReloaded();
        // see_me_tv opens the VIP offer for a non-member; with no pay method picked, the first buy
        // click gives the Alipay install hint.
        main.findViewById(R.id.see_me_tv).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.dialog_buy_vip_buy_tv).performClick();
        assertEquals(app.getString(R.string.install_zfb_hint), ShadowToast.getTextOfLatestToast());
        offer.findViewById(R.id.dialog_pay_wxpay).performClick();
        // Separates the two buy clicks by a second of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        offer.findViewById(R.id.dialog_buy_vip_buy_tv).performClick();
        assertEquals(app.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        // The dialog stays open and no order exists, so a missing pay app stops the purchase
        // before the server is asked.
        assertTrue(offer.isShowing());
        assertTrue(server.orderNos(me.getUserId()).isEmpty());

        // With WeChat the order is placed; confirmed and paid, the open Mine page shows VIP.
        install("com.tencent.mm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        offer.findViewById(R.id.dialog_buy_vip_buy_tv).performClick();
        // The order is placed asynchronously, so the test waits for exactly one before confirming
        // it.
        TestBackend.waitFor(() -> server.orderNos(me.getUserId()).size() == 1);
        server.confirmPayment(server.orderNos(me.getUserId()).get(0));
        // Opening WXPayEntryActivity with an ERR_OK result and then idling lets that result reach
        // the Mine page that has been open since the start.
        TestScreens.open(WXPayEntryActivity.class, TestUsers.weChatPayResult(BaseResp.ErrCode.ERR_OK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_icon_iv).getVisibility());
    }

    /** Installs an app of that package name, signed by some other signer than the real one. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
        // Once installed, the package shows up to the app's package manager lookups, with the
        // signature set above.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Reads the text of the view with this id in the activity; the id must name a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
