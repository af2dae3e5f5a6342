/*
 * Covers the saved places list: adding a place by dragging the map, editing it to another spot and
 * making it the default, then deleting it after a confirmation. PlaceGeocoder is given three
 * coordinates with their addresses. After each fix or drag, the resolved address is read from the
 * KEY_LOCATION_ADDRESS preference. Saved places are checked both through the API and in
 * MyAddressActivity's RecyclerView, which refreshes after each edit screen closes. The drag helper
 * moves the map so that a chosen coordinate ends under the centre pin.
 */
package com.brareria.ppy.ui.appointment;

import android.app.Dialog;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.brareria.ppy.R;
import com.brareria.ppy.api.ApiService;
import com.brareria.ppy.bean.AddressBean;
import com.brareria.ppy.testing.PlaceGeocoder;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.activity.EditAddressActivity;
import com.brareria.ppy.ui.activity.MyAddressActivity;
import com.brareria.ppy.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brareria.ppy.testing.AppointmentSteps.fix;
import static com.brareria.ppy.testing.AppointmentSteps.grantLocation;
import static com.brareria.ppy.testing.AppointmentSteps.idle;
import static com.brareria.ppy.testing.AppointmentSteps.open;
import static com.brareria.ppy.testing.AppointmentSteps.openNext;
import static com.brareria.ppy.testing.AppointmentSteps.settle;
import static com.brareria.ppy.testing.AppointmentSteps.tap;
import static com.brareria.ppy.testing.AppointmentSteps.waitFor;
import static com.brareria.ppy.testing.AppointmentSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J13: appointment places are listed, added on the map, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class AddressJobTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void placeIsAddedOnTheMapEditedAndDeleted() {
        // The three entries cover the starting fix, the place that is added and the place it is
        // edited to.
        PlaceGeocoder.add(31.2304, 121.4737, "上海市", "黄浦区", "南京东路1号");
        PlaceGeocoder.add(31.2450, 121.4950, "上海市", "虹口区", "北外滩2号");
        PlaceGeocoder.add(31.2520, 121.5010, "上海市", "虹口区", "东长治路3号");
        TestBackend.loginAs("13913000001");
        grantLocation();
        MyAddressActivity places = open(MyAddressActivity.class);
        // The list starts empty, so the empty view showing confirms the first load has finished.
        waitFor(() -> places.findViewById(R.id.public_empty_view).isShown());

        tap(places.findViewById(R.id.public_title_right));
        EditAddressActivity add = openNext(places, EditAddressActivity.class);
        // Fixing the device at the first place makes its address fill KEY_LOCATION_ADDRESS before
        // any drag.
        fix(31.2304, 121.4737);
        waitFor(() -> "上海市黄浦区南京东路1号".equals(PreferenceUtil.get("KEY_LOCATION_ADDRESS", "")));

        // the user drags the map until the other place is under the pin
        TextureMapView map = add.findViewById(R.id.map);
        // The target's screen point comes from the map's projection; dragging from there to the
        // view's centre brings that coordinate under the pin.
        Point there = map.getMap().getProjection().toScreenLocation(new LatLng(31.2450, 121.4950));
        drag(map, there.x, there.y, map.getWidth() / 2, map.getHeight() / 2);
        waitFor(() -> "上海市虹口区北外滩2号".equals(PreferenceUtil.get("KEY_LOCATION_ADDRESS", "")));
        tap(add.findViewById(R.id.save_tv));
        waitFor(() -> "地址已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isFinishing());

        List<AddressBean> saved = addresses();
        assertEquals(1, saved.size());
        assertEquals("上海市虹口区北外滩2号", saved.get(0).getAddress());
        // Coordinates are compared within 0.001 degrees, about 110 m of latitude, since the centre
        // after a drag need not match exactly.
        assertEquals(31.2450, saved.get(0).getLatitude(), 0.001);
        assertEquals(121.4950, saved.get(0).getLongitude(), 0.001);
        RecyclerView list = places.findViewById(R.id.public_recyclerview_rv);
        // The list refreshes by itself; the count is awaited, and idle lets the row be laid out
        // before its text is read.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        assertEquals("上海市虹口区北外滩2号", rowText(list, R.id.content_tv));

        // edit: moved a little further and made the default place
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_tv));
        EditAddressActivity edit = openNext(places, EditAddressActivity.class);
        fix(31.2304, 121.4737);
        // The fix is applied and allowed to settle before the projection is read, so the drag
        // starts from where the target currently sits.
        settle();
        map = edit.findViewById(R.id.map);
        there = map.getMap().getProjection().toScreenLocation(new LatLng(31.2520, 121.5010));
        drag(map, there.x, there.y, map.getWidth() / 2, map.getHeight() / 2);
        waitFor(() -> "上海市虹口区东长治路3号".equals(PreferenceUtil.get("KEY_LOCATION_ADDRESS", "")));
        // Toggling is_default_iv before saving makes the place the default, so getDefaultX reads
        // 1.
        tap(edit.findViewById(R.id.is_default_iv));
        tap(edit.findViewById(R.id.save_tv));
        waitFor(() -> edit.isDestroyed());
        saved = addresses();
        // Still a single entry, because editing updates the place rather than adding another.
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getDefaultX());
        assertEquals("上海市虹口区东长治路3号", saved.get(0).getAddress());
        assertEquals(31.2520, saved.get(0).getLatitude(), 0.001);
        assertEquals(121.5010, saved.get(0).getLongitude(), 0.001);

        // delete, after confirming
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_tv));
        EditAddressActivity delete = openNext(places, EditAddressActivity.class);
        // The title's right button on the edit screen starts deletion; the confirm dialog must
        // carry the delete hint before 确定 is tapped.
        tap(delete.findViewById(R.id.public_title_right));
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm, delete.getString(R.string.del_address_hint));
        tap(withText(confirm, "确定"));
        waitFor(() -> "地址已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(addresses().isEmpty());
        waitFor(() -> places.findViewById(R.id.public_empty_view).isShown());
    }

    /**
     * Reads the first page of at most 10 places straight from the API.
     */
    private static List<AddressBean> addresses() {
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("limit", "10");
        return ApiService.getApi().getAddressList(page).blockingFirst().getData();
    }

    /**
     * Reads a view's text from the first row, which must already be laid out.
     */
    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /** One finger from (x0, y0) to (x1, y1). */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // Sends a down event, ten evenly spaced moves 16 ms apart, and an up event at 200 ms, all
        // with the same down time. For example, a drag from (0,0) to (100,50) moves through
        // (10,5), (20,10) and on to (100,50). idle then lets the map process the gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            float x = x0 + (x1 - x0) * i / 10, y = y0 + (y1 - y0) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
