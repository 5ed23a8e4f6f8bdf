/*
 * Starts the app under Robolectric and checks the wiring a page relies on: the application object,
 * the start page that MainActivity's web view loads, and the class behind each plug-in service
 * that the app's Cordova config.xml declares.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, and the README's example: builds the app and MainActivity, prints the page and the plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launch() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ZXYApplication);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what is queued on the main looper, so the web view's last loaded URL is read only
        // after the start-up work has run.
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf((WebView) JsCall.webView(main).getView()).getLastLoadedUrl();
        System.out.println("page: " + page);
        assertTrue(page.endsWith("/index.html"));
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(main);
        for (PluginEntry entry : config.getPluginEntries()) {
            System.out.println("plug-in " + entry.service + ": " + JsCall.plugin(main, entry.service).getClass().getName());
        }
        // AndUtil and Video are the two services that the other tests call through JsCall.
        assertEquals("com.cordova.utils.AndUtilPlugin", JsCall.plugin(main, "AndUtil").getClass().getName());
        assertEquals("com.cordova.utils.VideoPlugin", JsCall.plugin(main, "Video").getClass().getName());
    }
}
