/*
 * Tests the screen that the AndUtil webUrl action starts for a result: the title and URL it shows,
 * which followed links close it or are passed to the page, and how back works. Each test opens
 * MainActivity and the screen through open. open keeps the JS call and the started intent in
 * fields, so results can be replayed into MainActivity and read from the call.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.studentapp.common.view.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The web page screen opened by webUrl; X5 falls back to the system WebView here. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private MainActivity main;
    private JsCall call;
    private ShadowActivity.IntentForResult started;

    /** The page calls webUrl; the screen it asks for is started. */
    private WebViewActivity open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        call = JsCall.run(main, "AndUtil", "webUrl", "[\"https://h.cn/page\",\"Course\"]");
        started = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric only records the start, so the screen is built here from the recorded
        // intent.
        return Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
    }

    private static android.webkit.WebView page(WebViewActivity w) {
        return (android.webkit.WebView) ((WebView) w.findViewById(R.id.common_webview)).getView();
    }

    /** A link in the page: the system WebView asks its client, which tbs hands to the X5 client. */
    private static void follow(WebViewActivity w, String url) {
        android.webkit.WebView v = page(w);
        shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, url);
    }

    /** The closed screen's result comes back to MainActivity. */
    private void returnResult(WebViewActivity w) {
        // Replays the screen's result code and data as Android would on return, and this lets the
        // plug-in answer the waiting webUrl call.
        shadowOf(main).receiveResult(started.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    }

    @Test
    public void opensUrlWithTitle() throws Exception {
        WebViewActivity w = open();
        assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("https://h.cn/page", started.intent.getStringExtra("webUrl"));
        assertEquals("Course", started.intent.getStringExtra("webTitle"));
        assertEquals("https://h.cn/page", shadowOf(page(w)).getLastLoadedUrl());
        TitleView title = w.findViewById(R.id.title);
        // The title text is the TitleView's second child.
        assertEquals("Course", ((TextView) title.getChildAt(1)).getText().toString());
    }

    @Test
    public void detailLinkClosesAndReachesCallback() throws Exception {
        WebViewActivity w = open();
        // A course detail link finishes the screen; once the result returns, the callback gets the
        // link itself.
        follow(w, "https://h.cn/#/study/course/detail/7");
        assertTrue(w.isFinishing());
        returnResult(w);
        assertEquals("https://h.cn/#/study/course/detail/7", call.last());

        w = open();
        ((TitleView) w.findViewById(R.id.title)).getBackView().performClick();
        assertTrue(w.isFinishing());
        returnResult(w);
        assertEquals("", call.last());
    }

    @Test
    public void sectionLinkIsSentToPage() throws Exception {
        WebViewActivity w = open();
        follow(w, "https://h.cn/#/chapter?sectionType=3");
        // Here the link reaches the call at once, with no returned result, and the screen stays
        // open.
        assertEquals("https://h.cn/#/chapter?sectionType=3", call.last());
        assertFalse(w.isFinishing());
    }

    @Test
    public void backWalksHistoryThenCloses() throws Exception {
        WebViewActivity w = open();
        shadowOf(page(w)).pushEntryToHistory("https://h.cn/page");
        shadowOf(page(w)).pushEntryToHistory("https://h.cn/next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries, the first back goes back once and keeps the screen. The second
        // finds nothing further to go back to, so goBack is not called again and the screen
        // finishes. Both presses are consumed.
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page(w)).getGoBackInvocations());
        assertFalse(w.isFinishing());
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page(w)).getGoBackInvocations());
        assertTrue(w.isFinishing());
    }
}
