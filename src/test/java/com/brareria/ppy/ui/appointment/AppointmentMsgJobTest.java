/*
 * Takes one user through the appointment message templates: the list starts empty, the editor gets
 * its text from a suggestion, saving adds one row, editing changes it and marks it default, and
 * deleting empties the list again. Each step is checked on screen and, where the data matters,
 * against the server through templates(). Screens reached by a tap are obtained with openNext from
 * the screen they were opened from, so add and edit are separate editor instances.
 */
package com.brareria.ppy.ui.appointment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.AppointmentMsgBean;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.EditAppointmentMsgActivity;
import com.brareria.ppy.ui.activity.MyAppointmentMsgActivity;
import com.brareria.ppy.ui.activity.SystemAppointmentMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brareria.ppy.testing.AppointmentSteps.idle;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.openNext;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static com.brareria.ppy.testing.AppointmentSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J14: appointment message templates are added from a suggestion, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentMsgJobTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void templateIsAddedFromASuggestionEditedAndDeleted() {
        TestBackend.loginAs("13914000001");
        MyAppointmentMsgActivity mine = open(MyAppointmentMsgActivity.class);
        // The user has no templates yet, so the empty view must show before anything is added.
        waitFor(() -> mine.findViewById(R.id.public_empty_view).isShown());

        tap(mine.findViewById(R.id.public_title_right));
        EditAppointmentMsgActivity add = openNext(mine, EditAppointmentMsgActivity.class);
        // Save stays disabled while the text is empty.
        assertFalse(add.findViewById(R.id.public_title_right).isEnabled());
        tap(add.findViewById(R.id.like_rl));
        SystemAppointmentMsgActivity suggestions = openNext(add, SystemAppointmentMsgActivity.class);
        RecyclerView suggested = suggestions.findViewById(R.id.public_recyclerview_rv);
        // The suggestion list holds four items; idle lets the layout bind view holders, since
        // findViewHolderForAdapterPosition gives null for unbound rows.
        waitFor(() -> suggested.getAdapter().getItemCount() == 4);
        idle();
        tap(suggested.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl));
        EditText content = add.findViewById(R.id.content_et);
        // Picking a suggestion returns its text to the editor; it has 12 characters including the
        // final full stop, hence the counter "12/300".
        assertEquals("想找个人一起吃顿好吃的。", content.getText().toString());
        assertEquals("12/300", ((TextView) add.findViewById(R.id.num_tv)).getText().toString());
        assertTrue(add.findViewById(R.id.public_title_right).isEnabled());
        tap(add.findViewById(R.id.public_title_right));
        waitFor(() -> "约会留言已保存".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView list = mine.findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("想找个人一起吃顿好吃的。", rowText(list));

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_tv));
        EditAppointmentMsgActivity edit = openNext(mine, EditAppointmentMsgActivity.class);
        ((EditText) edit.findViewById(R.id.content_et)).setText("今晚一起去江边吹吹风");
        tap(edit.findViewById(R.id.set_default_iv));
        tap(edit.findViewById(R.id.public_title_right));
        // The editor closing marks the save as done, so the server can then be read.
        waitFor(() -> edit.isDestroyed());
        List<AppointmentMsgBean> saved = templates();
        assertEquals(1, saved.size());
        assertEquals("今晚一起去江边吹吹风", saved.get(0).getContent());
        // Tapping the default icon before save makes the server store isDefault as 1.
        assertEquals(1, saved.get(0).getIsDefault());
        // the default one is marked with an icon after the text
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && "今晚一起去江边吹吹风 默认".equals(rowText(list)));

        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog shows the app's own delete hint string, not a literal.
        withText(confirm, mine.getString(R.string.del_msg_hint));
        tap(withText(confirm, "确定"));
        waitFor(() -> "约会留言已删除".equals(ShadowToast.getTextOfLatestToast()));
        // The server list is empty right after the delete toast, and the screen then falls back to
        // its empty view.
        assertTrue(templates().isEmpty());
        waitFor(() -> mine.findViewById(R.id.public_empty_view).isShown());
    }

    private static List<AppointmentMsgBean> templates() {
        // A single page of ten is enough here, since this user has at most one template at any
        // time.
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "10");
        return ApiService.getApi().getCommentList(page).blockingFirst().getData();
    }

    private static String rowText(RecyclerView list) {
        // Reads the text of the first row only, the only row these checks ever have.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_tv)).getText().toString();
    }
}
