/*
 * Covers MainActivity's wiring outside the plug-ins: its two broadcast receivers, the volume keys
 * while publishing, the application's crash handler, and what destroy tears down. Broadcasts are
 * delivered by idling the main looper. Receiver counts are read from the application's shadow, so
 * both registration and unregistration can be checked.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.business.main.controller.MainController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric queues the broadcast; idling the main looper delivers it before the test checks
     * the effect.
     */
    private void broadcast(MainActivity a, Intent intent) {
        a.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jsCallbackBroadcastRunsScript() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        broadcast(a, new Intent("com.js.callback").putExtra("js_func", "onPay").putExtra("js_msg", "'ok'"));
        WebView webView = (WebView) JsCall.webView(a).getView();
        // js_func names a function on window, and js_msg is pasted in verbatim as its argument,
        // quotes included.
        assertEquals("javascript:window.onPay('ok')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void volumeKeysChangeCallVolumeOnlyWhenPublishing() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 3 makes each step visible: volume up while publishing gives 4, and volume
        // down after publishing stops must leave it at 4.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
        broadcast(a, new Intent("com.qnrtc.publish").putExtra("qnrtc", true));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        broadcast(a, new Intent("com.qnrtc.publish").putExtra("qnrtc", false));
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void uncaughtExceptionIsWrittenAndHandedOn() throws Exception {
        // A one-element array, so the lambda can record the exception it receives.
        Throwable[] reached = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // With lazy loading, the application is only created at getApplication below, so its crash
        // handler finds this recording handler as the default to hand crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached[0] = e);
        try {
            Context app = RuntimeEnvironment.getApplication(); // ZXYApplication.onCreate installs the crash handler
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
            assertTrue(reached[0] instanceof IllegalStateException);
            File[] logs = new File(app.getFilesDir(), "crash").listFiles();
            // Exactly one log file is expected under files/crash for the one uncaught exception.
            assertEquals(1, logs.length);
            String text = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
            assertTrue(text.contains("IllegalStateException: boom"));
            // The stack trace written to the log includes the lambda's frame in this class.
            assertTrue(text.contains("StartTest"));
        } finally {
            // Restores the handler, so later tests in the same JVM are not affected.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private int receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    @Test
    public void destroyLeavesLiveAndUnregistersReceivers() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // One receiver per action while the activity lives.
        assertEquals(2, receivers("com.js.callback") + receivers("com.qnrtc.publish"));
        controller.pause().stop().destroy();
        // genseeController is private, so reflection reads it to check that destroy made it leave.
        Field f = MainController.class.getDeclaredField("genseeController");
        f.setAccessible(true);
        assertTrue(((GenseeController) f.get(a.getMainController())).isLeft());
        assertEquals(0, receivers("com.js.callback") + receivers("com.qnrtc.publish"));
    }
}
