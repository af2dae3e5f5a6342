/*
 * Drives the feedback flow through the UI: my feedback list starts empty, its button opens the
 * form, photos are added from the gallery in two rounds, and sending closes the form and reloads
 * the list. A reply set on the server then shows after a manual refresh, and tapping an attached
 * photo starts the full-screen viewer with its index and the joined image URLs. A second test
 * types only spaces and checks that nothing shows, the form stays open and the server holds no
 * feedback. addPhotos must run after the form's photo grid is laid out, since it taps the grid's
 * last child.
 */
package com.brareria.ppy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.FeedBack;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.testing.ProfileSteps;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import backend.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34: feedback with photos, listed in my feedback with the support desk's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Closes every screen the test opened, so none carries over into the next test.
     */
    @After
    public void closeScreens() {
        TestScreens.closeAll();
    }

    @Test
    public void sendsFeedbackWithFourPhotosAndSeesTheReply() {
        // The server handle is needed later to post the support desk's reply for this user.
        ReplacementServer server = TestBackend.start();
        UserInfo me = TestBackend.loginAs("13800000961");
        MyFeedBackActivity mine = TestScreens.open(MyFeedBackActivity.class, null);
        TextView empty = mine.findViewById(R.id.public_empty_view);
        // The empty view shows only once the first load has answered with no feedback for this new
        // user.
        TestBackend.waitFor(() -> empty.getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.public_btn_tv_feedback).performClick();
        FeedBackActivity form = Screens.next(mine, FeedBackActivity.class);
        RecyclerView photos = form.findViewById(R.id.activity_feedback_photo);
        addPhotos(form, photos, 2);
        // Two photos plus the trailing add tile make three items.
        assertEquals(3, photos.getAdapter().getItemCount());
        // three more picked, two places left: the grid ends at four photos with no add tile
        addPhotos(form, photos, 3);
        // Two plus three would make five, but the grid holds four items and none is the add tile,
        // so the grid is full.
        assertEquals(4, photos.getAdapter().getItemCount());

        ((EditText) form.findViewById(R.id.activity_feedback_et)).setText("约会地点搜不到");
        form.findViewById(R.id.public_btn_tv).performClick();
        // The form finishes itself once sending succeeds, so this waits for the server's answer.
        TestBackend.waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.feedback_suc), ShadowToast.getTextOfLatestToast());

        // the list reloads on its own and shows the feedback waiting for a reply
        RecyclerView list = mine.findViewById(R.id.public_recyclerview_rv);
        // Both checks are needed: the adapter may have data before the RecyclerView has laid out a
        // row to read.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        View item = list.getChildAt(0);
        assertEquals("约会地点搜不到", text(item, R.id.item_myfeedback_content));
        assertEquals("待回复", text(item, R.id.item_myfeedback_reply));
        RecyclerView images = item.findViewById(R.id.public_recyclerview_rv);
        // The row's own nested image list holds all four uploaded photos.
        assertEquals(4, images.getAdapter().getItemCount());

        server.replyFeedback(me.getUserId(), "已修复，请更新");
        // Calling onRefresh directly reloads the list without a swipe gesture.
        mine.onRefresh();
        TestBackend.waitFor(() -> "已回复".equals(text(list.getChildAt(0), R.id.item_myfeedback_reply)));
        TextView reply = list.getChildAt(0).findViewById(R.id.item_myfeedback_reply_content);
        assertEquals(View.VISIBLE, reply.getVisibility());
        // The reply is shown through the view's hint, and only its ending is checked, so any
        // prefix the screen adds is allowed.
        assertTrue(reply.getHint().toString().endsWith("已修复，请更新"));

        // an attached photo opens full-screen
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) list.getChildAt(0).findViewById(R.id.public_recyclerview_rv)).getChildAt(2)
                .findViewById(R.id.public_image_view).performClick();
        Intent viewer = shadowOf(mine).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The third photo was tapped, so the viewer gets index 2, and the "|"-joined image string
        // splits into all four URLs.
        assertEquals(2, viewer.getIntExtra("position", -1));
        assertEquals(4, viewer.getStringExtra("images").split("\\|").length);
    }

    @Test
    public void anEmptyFeedbackIsNotSent() {
        TestBackend.loginAs("13800000962");
        FeedBackActivity form = TestScreens.open(FeedBackActivity.class, null);
        ((EditText) form.findViewById(R.id.activity_feedback_et)).setText("  ");
        form.findViewById(R.id.public_btn_tv).performClick();
        // the code's toast has no text, so none shows
        assertEquals(0, ShadowToast.shownToastCount());
        long settled = System.currentTimeMillis() + 300;
        // The condition depends only on the clock, so this gives any send 300 ms to happen before
        // checking the form is still open.
        TestBackend.waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(form.isFinishing());
        List<FeedBack> sent = ApiService.getApi().getFeedbackList(new HashMap<>()).blockingFirst().getData();
        // The server's list for this user stays empty, so no request was sent.
        assertTrue(sent.isEmpty());
    }

    /** Taps the add tile, chooses the gallery and picks that many images. */
    private static void addPhotos(FeedBackActivity form, RecyclerView photos, int count) {
        // Runs pending main-thread work so the grid's rows are laid out before its last child is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The last laid-out child of the grid is the add tile.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.public_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] images = new File[count];
        // Names include the count and the index, e.g. count 3 gives fb30.png, fb31.png and
        // fb32.png, so they never clash with the first round's fb20.png and fb21.png.
        for (int i = 0; i < count; i++) images[i] = ProfileSteps.image("fb" + count + i + ".png", 200, 200, Color.YELLOW);
        ProfileSteps.pickFromGallery(form, images);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
