/*
 * Tests the profile completion form. Each row opens an edit screen, a dialog picker or the
 * industry list, and the title's save button stays disabled until the last missing field is
 * chosen. Saving goes to the server, and the test reads the result back through getMyProfile. The
 * first complete save grants 10 coins, while a later save grants nothing. Helpers work on the view
 * tree directly: open waits for the loaded nickname, and confirmPicker finds the wheel and its 确定
 * label inside the activity's content view.
 */
package com.brareria.ppy.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the profile form, its editing screens and pickers, saved through editData. */
@RunWith(RobolectricTestRunner.class)
public class PerfectUserInfoActivityTest {

    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void fillsEveryFieldThroughItsScreenAndSavesForTheReward() {
        TestBackend.loginAs("13800000911");
        PerfectUserInfoActivity form = open();
        TextView save = form.findViewById(R.id.public_title_right);
        // hint_tv is visible while the profile is incomplete and gone once it is complete, as the
        // second open checks.
        assertEquals(View.VISIBLE, form.findViewById(R.id.hint_tv).getVisibility());
        assertFalse(save.isEnabled());

        editText(form, R.id.p_nickname_rl, EditUserInfoNameActivity.class, "小林");
        editText(form, R.id.p_wx_rl, EditUserInfoWxActivity.class, "xiaolin88");
        form.findViewById(R.id.p_birthday_rl).performClick();
        // -1 confirms the birthday wheel as it stands, so the saved date is checked against the
        // label rather than a fixed value.
        confirmPicker(form, -1);
        form.findViewById(R.id.p_height_rl).performClick();
        // The height and weight dialogs are confirmed at their default positions, which give 170
        // and 50.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        form.findViewById(R.id.p_weight_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        form.findViewById(R.id.p_education_rl).performClick();
        // Row 3 of the education wheel is saved as 本科. Row 0 of the orientation wheel gives 异性恋,
        // and row 0 of the emotional status wheel gives 单身.
        confirmPicker(form, 3);
        form.findViewById(R.id.p_industry_rl).performClick();
        IndustryActivity industry = Screens.next(form, IndustryActivity.class);
        RecyclerView children = industry.findViewById(R.id.activity_industry_child_rv);
        // The first child of the industry list is picked, and that closes the screen at once.
        children.getChildAt(0).findViewById(R.id.item_industry).performClick();
        assertTrue(industry.isFinishing());
        form.findViewById(R.id.p_sex_oritention_rl).performClick();
        confirmPicker(form, 0);
        // Idles the looper so the form re-evaluates the save button after the orientation pick.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the emotional status is still missing", save.isEnabled());
        form.findViewById(R.id.p_motion_rl).performClick();
        confirmPicker(form, 0);
        assertTrue(save.isEnabled());
        assertEquals("170", text(form, R.id.p_height_tv));
        assertEquals("50", text(form, R.id.p_weight_tv));

        save.performClick();
        TestBackend.waitFor(form::isFinishing);
        assertEquals("恭喜你获得10个皮币", ShadowToast.getTextOfLatestToast());
        UserInfo saved = ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst().getData();
        assertEquals("小林", saved.getNickName());
        assertEquals("xiaolin88", saved.getWx());
        // The birthday label has the form Y年M月D日. It becomes Y-M-D by turning 年 and 月 into dashes
        // and dropping 日.
        assertEquals(text(form, R.id.p_birthday_tv).replace("年", "-").replace("月", "-").replace("日", ""),
                saved.getDate_birth());
        assertEquals(170, saved.getHeight());
        assertEquals(50, saved.getWeight());
        assertEquals("本科", saved.getEducation());
        assertEquals("软件开发", saved.getIndustry());
        assertEquals("异性恋", saved.getSex_orientation());
        assertEquals("单身", saved.getEmotion_status());
        // After the first complete save, is_perfect is 2 and p_money is 10.
        assertEquals(2, saved.getIs_perfect());
        assertEquals(10, saved.getP_money());

        // a complete profile can be saved at once; the reward is given only the first time
        PerfectUserInfoActivity again = open();
        assertEquals("小林", text(again, R.id.p_nickname_tv));
        assertEquals(View.GONE, again.findViewById(R.id.hint_tv).getVisibility());
        // A complete profile can be saved as soon as it loads, so the button is tapped without any
        // edit.
        again.findViewById(R.id.public_title_right).performClick();
        TestBackend.waitFor(again::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The balance stays at 10: this save shows a plain success toast and grants nothing.
        assertEquals(10, ApiService.getApi().getMyProfile(new HashMap<>()).blockingFirst().getData().getP_money());
    }

    @Test
    public void refusesAnEmptyNameOrWechatIdAndAsksBeforeDroppingEdits() {
        TestBackend.loginAs("13800000912");
        PerfectUserInfoActivity form = open();
        EditUserInfoNameActivity name = (EditUserInfoNameActivity) editText(form, R.id.p_nickname_rl,
                EditUserInfoNameActivity.class, "   ");
        // A name made only of spaces is refused with a toast and the edit screen stays open; the
        // same is checked for the WeChat id below.
        assertEquals("说点啥吧", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        EditUserInfoWxActivity wx = (EditUserInfoWxActivity) editText(form, R.id.p_wx_rl,
                EditUserInfoWxActivity.class, "   ");
        assertEquals("请输入您的微信号", ShadowToast.getTextOfLatestToast());
        assertFalse(wx.isFinishing());
        // The form's nickname still shows the value loaded from the server, unchanged by the
        // refused edit.
        assertEquals("用户0912", text(form, R.id.p_nickname_tv));

        // With nothing edited, back finishes the form at once.
        form.onBackPressed();
        assertTrue("nothing edited yet", form.isFinishing());

        PerfectUserInfoActivity edited = open();
        edited.findViewById(R.id.p_height_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a change, back keeps the form open and asks in a dialog; the form finishes only
        // after the dialog's confirm button is tapped.
        edited.onBackPressed();
        assertFalse(edited.isFinishing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_title);
        assertEquals("确定要放弃编辑？", title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edited.isFinishing());
    }

    /** Opens the form and waits for the profile it loads. */
    private static PerfectUserInfoActivity open() {
        PerfectUserInfoActivity form = TestScreens.open(PerfectUserInfoActivity.class, null);
        // The nickname label is empty until the profile arrives, so its length signals that the
        // load has finished.
        TestBackend.waitFor(() -> text(form, R.id.p_nickname_tv).length() > 0);
        return form;
    }

    /** Taps the row, types the text on the screen it opens and taps save there; returns that screen. */
    private static Activity editText(PerfectUserInfoActivity form, int row, Class<? extends Activity> screen, String value) {
        form.findViewById(row).performClick();
        // Screens.next opens the screen the row started; the value goes into its et field and then
        // save_tv is tapped.
        Activity edit = Screens.next(form, screen);
        ((EditText) edit.findViewById(R.id.et)).setText(value);
        edit.findViewById(R.id.save_tv).performClick();
        // Idles the looper so any toast or finish caused by the save is processed before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** Turns the picker's wheel to the given row (-1 keeps it) and confirms. */
    private static void confirmPicker(Activity activity, int row) {
        // Searches android.R.id.content, where the picker's wheel and its 确定 label are expected to
        // sit.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (row >= 0) {
            NumberPicker wheel = find(content, NumberPicker.class, null);
            // setValue moves the wheel straight to the given row, without scrolling it.
            wheel.setValue(row);
        }
        find(content, TextView.class, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type whose text matches, or any
     * such view when text is null, and null if none is found. It does not descend into a
     * NumberPicker, so views inside the wheel are never matched when looking for the 确定 label.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the current text of the TextView with this id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
