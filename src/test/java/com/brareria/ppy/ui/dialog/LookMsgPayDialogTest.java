/*
 * Follows a paid private letter from a sender with no coins, through a top-up whose payment comes
 * back unpaid, to payment once the test server confirms the order. Setup starts the test backend,
 * kept as server so the test can read order numbers and confirm a payment. The test fills the
 * letter by posting a message on RxBus, then payForLetter taps send and returns the coin dialog
 * after checking the balance it shows. The profile is reloaded between stages so that balance
 * comes from the server.
 */
package com.brareria.ppy.ui.dialog;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.testing.TestUsers;
import com.brareria.ppy.ui.activity.SendPrivateMsgActivity;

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
import static org.robolectric.Shadows.shadowOf;

/** J32: the coins a letter costs, and the top-up its coin check opens, paid only when confirmed. */
@RunWith(RobolectricTestRunner.class)
public class LookMsgPayDialogTest {

    /**
     * Kept to read the sender's order numbers and to confirm one as paid.
     */
    private ReplacementServer server;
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
    public void aLetterWithTooFewCoinsWaitsForATopUpTheBillingServiceConfirms() {
        // The second signup, me, is the sender whose orders and coins are checked; her is the
        // recipient.
        UserInfo her = TestUsers.signUp("13870000001", "小兰", 2, "1995-05-01");
        UserInfo me = TestUsers.signUp("13870000002", "阿明", 1, "1990-01-01");
        // Registers the payment app's package so the top-up treats that app as installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app.getPackageManager()).installPackage(alipay);
        // user_id names the recipient; headUrl is given empty.
        SendPrivateMsgActivity send = TestScreens.open(SendPrivateMsgActivity.class, new Intent()
                .putExtra("user_id", her.getUserId()).putExtra("headUrl", ""));
        ((EditText) send.findViewById(R.id.wx_et)).setText("aming_wx");
        AppointmentMsgBean text = new AppointmentMsgBean();
        text.setContent("周末一起去看展吗?");
        // The message posted on RxBus under code 51 becomes the letter's content; idle delivers it
        // on the main looper.
        RxBus.getDefault().post(51, text);
        shadowOf(Looper.getMainLooper()).idle();

        // The letter costs 20 coins; with none the check opens the top-up list, where 60 coins
        // are bought with Alipay, which comes back unpaid.
        Dialog cost = payForLetter(send, "皮币剩余 0个");
        assertEquals("20皮币/次", ((TextView) cost.findViewById(R.id.pb_num_title_tv)).getText().toString());
        cost.findViewById(R.id.pay_tv).performClick();
        assertEquals("皮币不足,请充值", ShadowToast.getTextOfLatestToast());
        final RecyclerView packs = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // Waits for the packs to be laid out before clicking the first row.
        TestBackend.waitFor(() -> packs.getChildCount() > 0);
        // The pack list dialog is kept before the pay dialog opens, so it can be dismissed once
        // the payment fails.
        Dialog list = ShadowDialog.getLatestDialog();
        packs.getChildAt(0).findViewById(R.id.rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pay_pay_tv).performClick();
        final String failed = app.getString(R.string.pay_result_fail);
        TestBackend.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        list.dismiss();
        // Exactly one order is recorded for the sender, even though it was not paid.
        List<String> orders = server.orderNos(me.getUserId());
        assertEquals(1, orders.size());

        // Unpaid, the reloaded profile still has no coins and the letter stays blocked.
        ProfileSteps.openMineReloaded();
        payForLetter(send, "皮币剩余 0个").findViewById(R.id.pay_tv).performClick();
        assertEquals("皮币不足,请充值", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // Confirmed by the billing service, the 60 coins pay for the letter.
        server.confirmPayment(orders.get(0));
        ProfileSteps.openMineReloaded();
        payForLetter(send, "皮币剩余 60个").findViewById(R.id.pay_tv).performClick();
        // Waits until the latest dialog has a title view before the balance is read from the
        // server.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        // 60 coins bought minus 20 for the letter leaves 40 in the reloaded profile.
        assertEquals(40, TestUsers.reload().getP_money());
    }

    /** Taps send on the letter and returns the coin dialog, checking the balance it shows. */
    private static Dialog payForLetter(SendPrivateMsgActivity send, String balance) {
        // Advances the main looper by one second and runs what falls due before send is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        send.findViewById(R.id.send_tv).performClick();
        Dialog cost = ShadowDialog.getLatestDialog();
        assertEquals(balance, ((TextView) cost.findViewById(R.id.num_tv)).getText().toString());
        return cost;
    }
}
