/*
 * Checks the Mine page against data the server computes. Other users like the main user and view
 * her page through the API, she sets a sign, and a coin payment is confirmed on the server after
 * her login. The page must then show the counts, text and coins from its own reload. Each entry's
 * click is checked against the next activity the main screen starts. The test starts the backend
 * itself because it needs the server to confirm the payment.
 */
package com.brareria.ppy.ui.appointment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.EditSignActivity;
import com.brareria.ppy.ui.activity.EditUserHeadActivity;
import com.brareria.ppy.ui.activity.MainActivity;
import com.brareria.ppy.ui.activity.MyFeedBackActivity;
import com.brareria.ppy.ui.activity.MyLikeActivity;
import com.brareria.ppy.ui.activity.MyPhotoActivity;
import com.brareria.ppy.ui.activity.MyPurseActivity;
import com.brareria.ppy.ui.activity.PerfectUserInfoActivity;
import com.brareria.ppy.ui.activity.SettingActivity;
import com.brareria.ppy.ui.activity.VipCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine page: the profile, counts and coins from meDetail, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void showsTheProfileFromTheServerAndOpensEachEntry() {
        ReplacementServer server = TestBackend.start();
        UserInfo me = TestBackend.loginAs("13800000901");
        // two users like her, one of them has looked at her page
        TestBackend.loginAs("13800000902");
        // One like from each of two users gives "喜欢我的2"; only the first also opens her details.
        ApiService.getApi().changeLike(me.getUserId()).blockingFirst();
        // Fetching her details as another user is what counts as a view, giving "看过我的1".
        ApiService.getApi().getUserDetails(form("user_id", me.getUserId())).blockingFirst();
        TestBackend.loginAs("13800000903");
        ApiService.getApi().changeLike(me.getUserId()).blockingFirst();
        TestBackend.loginAs("13800000901");
        ApiService.getApi().editSign("慢热").blockingFirst();
        // 60 coins paid after the login, so only the page's reload knows of them
        ApiService.getApi().pay(form("money", "6", "pay_type", "1", "platform", "2")).blockingFirst();
        // The payment only adds coins once the server confirms its order, here the first order of
        // this user.
        server.confirmPayment(server.orderNos(me.getUserId()).get(0));

        MainActivity main = ProfileSteps.openMine();
        View page = ProfileSteps.minePage(main);
        // The like count is the value being waited for, as a sign that the page has loaded its
        // data from the server.
        TestBackend.waitFor(() -> text(page, R.id.like_me_tv).equals("喜欢我的2"));
        assertEquals("用户0901", text(page, R.id.nickname_tv));
        assertEquals("ID:" + me.getUserId(), text(page, R.id.id_tv));
        assertEquals("慢热", text(page, R.id.sign_tv));
        assertEquals("我喜欢的0", text(page, R.id.my_like_tv));
        assertEquals("看过我的1", text(page, R.id.see_me_tv));
        // This user never became a VIP, so the VIP icon is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.vip_icon_iv).getVisibility());
        // the user the page keeps for the other screens has the server's coins
        assertEquals(60, AMTApplication.getUserInfo().getP_money());

        // the entries free to all (the VIP lists are tested with the VIP offer)
        Map<Integer, Class<?>> entries = new HashMap<>();
        entries.put(R.id.edit_tv, PerfectUserInfoActivity.class);
        entries.put(R.id.setting_iv, SettingActivity.class);
        entries.put(R.id.my_like_tv, MyLikeActivity.class);
        entries.put(R.id.mine_picture_rl, MyPhotoActivity.class);
        entries.put(R.id.mine_vip_rl, VipCenterActivity.class);
        entries.put(R.id.mine_purse_rl, MyPurseActivity.class);
        entries.put(R.id.mine_feedback_rl, MyFeedBackActivity.class);
        // Each click is checked right after it by taking the next started intent, so the HashMap's
        // order does not matter.
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            page.findViewById(entry.getKey()).performClick();
            assertEquals(entry.getValue().getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        page.findViewById(R.id.head_rl).performClick();
        Intent head = shadowOf(main).getNextStartedActivity();
        assertEquals(EditUserHeadActivity.class.getName(), head.getComponent().getClassName());
        // The head entry opens the editor with isChangeHead set to true.
        assertTrue(head.getBooleanExtra("isChangeHead", false));
        page.findViewById(R.id.edit_sign_tv).performClick();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(EditSignActivity.class.getName(), sign.getComponent().getClassName());
        // The sign entry passes the current sign to its editor.
        assertEquals("慢热", sign.getStringExtra("sign"));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> map = new HashMap<>();
        // Takes the arguments as key, value pairs; an odd count throws on the last key, since
        // there is no value to read.
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
