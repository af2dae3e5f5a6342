/*
 * Follows the help centre from the home screen: the first banner page opens the help screen, which
 * has no tabs until a push-service connection broadcast arrives. The broadcast is sent twice, and
 * the test checks there are still three tabs once the classes load. The first article opens with
 * its title, its HTML body and two related articles. Its "see all" link then lists all three
 * articles of that class.
 */
package com.brareria.ppy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.brareria.ppy.R;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;
import com.brareria.ppy.ui.widget.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: the help centre from the home banner, its classes fetched once the push service connects. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreTest {

    @After
    public void tearDown() {
        TestScreens.closeAll();
    }

    @Test
    public void articlesAreListedAndOpened() {
        TestBackend.loginAs("13800001101");
        // Location permission is granted before the main screen opens, so it starts without asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = TestScreens.open(MainActivity.class, null);
        // The banner widget's first child is taken as its ViewPager; the pages are its children
        // once images have loaded.
        ViewPager banner = (ViewPager) ((Banner) main.findViewById(R.id.vp_shop_banner)).getChildAt(0);
        TestBackend.waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // The intent the banner click started is opened as a real screen so the flow can go on in
        // it.
        ChanWenActivity centre = TestScreens.open(ChanWenActivity.class, shadowOf(main).getNextStartedActivity());

        XTabLayout tabs = centre.findViewById(R.id.activity_type_layout);
        // No classes have been fetched yet, so there are no tabs.
        assertEquals(0, tabs.getTabCount());
        // the push service reports it is connected, and again before the classes arrive
        Intent connected = new Intent("cn.jpush.android.intent.CONNECTION")
                .setPackage("com.brareria.ppy").putExtra("cn.jpush.android.CONNECTION_CHANGE", true);
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        RuntimeEnvironment.getApplication().sendBroadcast(connected);
        // Three classes come back, each as one tab, the first titled "约会指南".
        TestBackend.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("约会指南", tabs.getTabAt(0).getText().toString());
        RecyclerView list = centre.findViewById(R.id.shop_rv);
        // Waits for three articles in the adapter and at least one laid-out row to read and tap.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        assertEquals("第一次约会选在哪里", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // both fetches have answered by now, and each class still has one tab
        assertEquals(3, tabs.getTabCount());

        list.getChildAt(0).findViewById(R.id.rl).performClick();
        ChaoWenDetailActivity article = TestScreens.open(ChaoWenDetailActivity.class, shadowOf(centre).getNextStartedActivity());
        TextView title = article.findViewById(R.id.chaowen_title);
        TestBackend.waitFor(() -> title.getText().length() > 0);
        assertEquals("第一次约会选在哪里", title.getText().toString());
        WebView web = article.findViewById(R.id.webview);
        // The article body goes to the WebView through loadDataWithBaseURL, and the Robolectric
        // shadow keeps the last data passed.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("安静、明亮"));
        RecyclerView related = article.findViewById(R.id.new_rv);
        // The article detail lists two related articles.
        assertEquals(2, related.getAdapter().getItemCount());

        // "see all" lists the article's whole class
        article.findViewById(R.id.see_all_new).performClick();
        ChaoWenListActivity all = TestScreens.open(ChaoWenListActivity.class, shadowOf(article).getNextStartedActivity());
        RecyclerView allList = all.findViewById(R.id.shop_rv);
        // The class list screen shows all three articles of the class.
        TestBackend.waitFor(() -> allList.getAdapter().getItemCount() == 3);
    }
}
