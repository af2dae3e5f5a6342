package com.brareria.ppy.ui.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.cache.SystemConfigStore;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.ui.activity.EditSignActivity;
import com.brareria.ppy.ui.activity.EditUserHeadActivity;
import com.brareria.ppy.ui.activity.LikeMeActivity;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.activity.MyFeedBackActivity;
import com.brareria.ppy.ui.activity.MyLikeActivity;
import com.brareria.ppy.ui.activity.MyPhotoActivity;
import com.brareria.ppy.ui.activity.MyPurseActivity;
import com.brareria.ppy.ui.activity.PerfectUserInfoActivity;
import com.brareria.ppy.ui.activity.SeeMeActivity;
import com.brareria.ppy.ui.activity.SettingActivity;
import com.brareria.ppy.ui.activity.VipCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine page: the profile from meDetail, the VIP gate on the like-me list, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void showsProfileCountsAndVipFromTheServerAndOpensEachEntry() {
        ReplacementServer server = TestBackend.start();
        UserInfo me = TestBackend.loginAs("13800000901");
        TestBackend.loginAs("13800000902");
        ApiService.getApi().sendChat(me.getUserId()).blockingFirst();
        me = TestBackend.loginAs("13800000901");
        // the prices of the pay dialog, which the app's login stores along with the user
        SystemConfigStore.getInstance().saveConfig(ApiService.getApi().getSystemConfig().blockingFirst().getData());
        ApiService.getApi().editSign("慢热").blockingFirst();
        ApiService.getApi().pay(form("money", "6", "pay_type", "1", "platform", "2")).blockingFirst();
        server.confirmPayment(server.orderNos(me.getUserId()).get(0));

        ActivityController<MainActivity> main = Screens.openMine();
        View page = Screens.minePage(main.get());
        TextView likeMe = page.findViewById(R.id.like_me_tv);
        TestBackend.waitFor(() -> likeMe.getText().toString().equals("喜欢我的1"));
        assertEquals("用户0901", text(page, R.id.nickname_tv));
        assertEquals("ID:" + me.getUserId(), text(page, R.id.id_tv));
        assertEquals("慢热", text(page, R.id.sign_tv));
        assertEquals("我喜欢的0", text(page, R.id.my_like_tv));
        assertEquals(60, AMTApplication.getUserInfo().getP_money());
        assertEquals(View.GONE, page.findViewById(R.id.vip_icon_iv).getVisibility());

        // not a VIP: the like-me list asks to pay instead
        Dialog before = ShadowDialog.getLatestDialog();
        likeMe.performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // a paid VIP order shows on the next return to the page
        ApiService.getApi().vipPay(form("money", "60", "pay_type", "1", "vip_type", "vip_month")).blockingFirst();
        server.confirmPayment(server.orderNos(me.getUserId()).get(1));
        main.pause().resume();
        TestBackend.waitFor(() -> page.findViewById(R.id.vip_icon_iv).getVisibility() == View.VISIBLE);
        // a second tap on a view within 500 ms is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Map<Integer, Class<?>> entries = new HashMap<>();
        entries.put(R.id.edit_tv, PerfectUserInfoActivity.class);
        entries.put(R.id.setting_iv, SettingActivity.class);
        entries.put(R.id.my_like_tv, MyLikeActivity.class);
        entries.put(R.id.like_me_tv, LikeMeActivity.class);
        entries.put(R.id.see_me_tv, SeeMeActivity.class);
        entries.put(R.id.mine_picture_rl, MyPhotoActivity.class);
        entries.put(R.id.mine_vip_rl, VipCenterActivity.class);
        entries.put(R.id.mine_purse_rl, MyPurseActivity.class);
        entries.put(R.id.mine_feedback_rl, MyFeedBackActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            page.findViewById(entry.getKey()).performClick();
            assertEquals(entry.getValue().getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        }
        page.findViewById(R.id.head_rl).performClick();
        Intent head = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditUserHeadActivity.class.getName(), head.getComponent().getClassName());
        assertTrue(head.getBooleanExtra("isChangeHead", false));
        page.findViewById(R.id.edit_sign_tv).performClick();
        Intent sign = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EditSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("慢热", sign.getStringExtra("sign"));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
