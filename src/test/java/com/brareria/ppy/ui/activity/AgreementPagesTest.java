/*
 * Checks that the agreement links on the entry screen open the in-app web page for each document,
 * first from the first-run dialog and then from the landing screen's hint text. Every tap is
 * followed by Screens.next, which takes the started intent off the entry screen, checks that it
 * resolves to WebViewActivity and opens it, so each later tap is read in turn.
 */
package com.brareria.ppy.ui.activity;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.brareria.ppy.R;
import com.brareria.ppy.testing.Screens;
import com.brareria.ppy.testing.TestBackend;
import com.brareria.ppy.testing.TestScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7: the agreement links open the user agreement and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Waits for outstanding requests, then destroys every screen this test opened, the four
        // web pages included.
        TestScreens.closeAll();
    }

    @Test
    public void linksOpenAgreementAndPrivacyPages() {
        // The entry screen is opened with no intent; the dialog read next is the latest one it
        // showed.
        EntryActivity entry = TestScreens.open(EntryActivity.class, null);
        // the first-run dialog's links
        TextView dialogText = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topup_agreement_wv);
        // The same text view serves both taps, since tapping a span only calls its click handler.
        tapLink(dialogText, "《用户协议》");
        assertPage(Screens.next(entry, WebViewActivity.class), "用户协议", "index/index/detail?id=163");
        tapLink(dialogText, "《隐私政策》");
        assertPage(Screens.next(entry, WebViewActivity.class), "隐私政策", "index/index/detail?id=165");
        // the landing screen's links
        TextView landingText = entry.findViewById(R.id.login_agreement_hint);
        tapLink(landingText, "《用户协议》");
        assertPage(Screens.next(entry, WebViewActivity.class), "用户协议", "index/index/detail?id=163");
        tapLink(landingText, "《隐私政策》");
        assertPage(Screens.next(entry, WebViewActivity.class), "隐私政策", "index/index/detail?id=165");
    }

    private static void tapLink(TextView view, String link) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Compares the characters each clickable span covers with the link text, brackets
            // included, and clicks the first span that matches.
            if (link.contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
                span.onClick(view);
                return;
            }
        }
        // The message includes the whole text, so a renamed link shows what was there instead.
        throw new AssertionError("no link " + link + " in " + text);
    }

    private static void assertPage(Activity page, String title, String path) {
        TextView titleView = page.findViewById(R.id.public_title_title);
        assertEquals(title, titleView.getText().toString());
        WebView web = page.findViewById(R.id.webview);
        // The last URL the web view loaded must be the fixed site address plus the path, so the
        // two documents differ only in id 163 versus 165.
        assertEquals("http://www.app-site.example/" + path, shadowOf(web).getLastLoadedUrl());
    }
}
