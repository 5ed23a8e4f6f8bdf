/*
 * Drives the AndUtil plugin through JsCall against a Robolectric MainActivity rebuilt before each
 * test, then checks the effect on Android shadows and GlobalConstants. Each test sets up shadowed
 * system state (network, storage, permissions, processes or configuration) and calls an action
 * with a JSON argument string. It then reads either the reported result or the window, locale or
 * colour state that the action changed. Some answers come later, so the tests also check that a
 * callback survives other calls and configuration changes, and they poll when an answer is not
 * ready at once.
 */
package com.zxy.studentapp;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.view.WindowManager.LayoutParams.*;
import static com.zxy.studentapp.common.constants.GlobalConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.alritec.commonlib.utils.PhoneUtils;
import com.baidu.yeying.kit.YeYingManager;
import com.zbar.lib.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

/** The AndUtil plug-in's jobs, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class AndUtilTest {
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the plugin works on a
        // live window.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    private JsCall run(String action, String args) throws Exception {
        return JsCall.run(a, "AndUtil", action, args);
    }

    /**
     * True when the window's layout flags include the given bit, for example FLAG_SECURE after
     * enablePrevent true.
     */
    private boolean flag(int flag) {
        return (a.getWindow().getAttributes().flags & flag) != 0;
    }

    private boolean uiFlag(int flag) {
        return (a.getWindow().getDecorView().getSystemUiVisibility() & flag) != 0;
    }

    /**
     * Reads the five theme statics in the order used by the expected arrays in languageAndColours.
     */
    private static int[] colours() {
        return new int[]{DEFAULT_BG_COLOR, DEFAULT_TEXT_COLOR, DEFAULT_IMG_COLOR, DEFAULT_SCANNER_COLOR, DEFAULT_SCANNER_PRE_COLOR};
    }

    @Test
    public void networkState() throws Exception {
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A connected mobile network reports netinfo "true" and network state "0". With no active
        // network they become "false" and "1".
        assertEquals("true", run("netinfo", "[]").last());
        assertEquals("0", run("getNetWorkState", "[]").last());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("false", run("netinfo", "[]").last());
        assertEquals("1", run("getNetWorkState", "[]").last());
    }

    @Test
    public void sdSize() throws Exception {
        // Registers 100 blocks, 30 free and 20 available. With the shadow's 4096-byte blocks,
        // usable space is 20 blocks and used space is 100 - 20 = 80 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 30, 20);
        // Two files of 5 and 6 bytes in the download folder, so downloadSize must be 11.
        Files.write(new File(PhoneUtils.getDownloadPath(a), "a.pdf").toPath(), new byte[5]);
        Files.write(new File(PhoneUtils.getDownloadPath(a), "b.epub").toPath(), new byte[6]);
        JSONObject o = new JSONObject(run("sdSize", "[]").last());
        assertEquals(20 * 4096, o.getLong("sdUsefulSize"));
        assertEquals(80 * 4096, o.getLong("sdUsedSize"));
        assertEquals(11, o.getLong("downloadSize"));
    }

    @Test
    public void languageAndColours() throws Exception {
        // "en" and "zh" map to the English and Simplified Chinese locales.
        run("setLanguage", "[\"en\"]");
        assertEquals(Locale.ENGLISH, a.getResources().getConfiguration().getLocales().get(0));
        run("setLanguage", "[\"zh\"]");
        assertEquals(Locale.SIMPLIFIED_CHINESE, a.getResources().getConfiguration().getLocales().get(0));

        // themeColor sets both scanner colours, navBg sets the background with its alpha kept, and
        // navIcon sets the text and icon colours. A colour given without # or alpha comes out
        // opaque, so abcdef becomes 0xffabcdef.
        run("transColor", "['{\"themeColor\":\"#112233\",\"navBg\":\"#80405060\",\"navIcon\":\"abcdef\"}']");
        assertArrayEquals(new int[]{0x80405060, 0xffabcdef, 0xffabcdef, 0xff112233, 0xff112233}, colours());
        // Unparsable JSON puts all five colours back to their defaults rather than keeping the
        // previous theme.
        run("transColor", "[\"{bad\"]");
        assertArrayEquals(new int[]{0xffffffff, 0xff000000, 0xff000000, 0xff43d2ad, 0xff43d2ad}, colours());
    }

    @Test
    public void windowChanges() throws Exception {
        // With true, the second argument picks the landscape side: 1 normal, 2 reversed. false
        // forces portrait.
        run("orientation", "[true,1]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        run("orientation", "[true,2]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, a.getRequestedOrientation());
        run("orientation", "[false,0]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        run("fullScreen", "[true]");
        assertTrue(flag(FLAG_FULLSCREEN));
        run("fullScreen", "[false]");
        assertFalse(flag(FLAG_FULLSCREEN));
        run("enablePrevent", "[true]");
        assertTrue(flag(FLAG_SECURE));
        run("enablePrevent", "[false]");
        assertFalse(flag(FLAG_SECURE));

        // Clears the decor flags first, so the immersive check cannot pass on leftover bits.
        a.getWindow().getDecorView().setSystemUiVisibility(0);
        run("immersive", "[]");
        assertTrue(uiFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        run("statusbartext", "[true]");
        assertTrue(uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        run("statusbartext", "[false]");
        assertFalse(uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));

        // The new 400 dp screen height shrinks the visible frame, and at default density resize
        // sets the content child's height to the frame bottom of 400.
        RuntimeEnvironment.setQualifiers("w300dp-h400dp"); // the visible frame shrinks
        run("resize", "[]");
        assertEquals(400, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams().height);
        run("inputState", "[\"pan\"]");
        assertEquals(SOFT_INPUT_ADJUST_PAN, a.getWindow().getAttributes().softInputMode);
        run("inputState", "[\"resize\"]");
        assertEquals(SOFT_INPUT_ADJUST_RESIZE, a.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void scannerResultReachesItsCallback() throws Exception {
        // The scanner call answers only when CaptureActivity returns, and the netinfo call made in
        // between must not take over its callback.
        JsCall scan = run("scanner", "[]");
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        run("netinfo", "[]"); // another call meanwhile
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "QR-42"));
        JSONObject o = new JSONObject(scan.last());
        assertEquals("QR-42", o.getString("text"));
        // code carries the activity result code as text; RESULT_OK is -1.
        assertEquals("-1", o.getString("code"));
    }

    @Test
    public void permissionSucceedsOnceGranted() throws Exception {
        // Without the permissions the call reports nothing and asks for three of them. Once they
        // are granted, the same call reports exactly once.
        assertTrue(run("permission", "[]").results.isEmpty());
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(1, run("permission", "[]").results.size());
    }

    /**
     * Installs a single running process for this app with the given importance, then polls up to
     * 100 × 50 ms = 5 s, because the answer may come after run returns.
     */
    private String foreground(int importance) throws Exception {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = a.getApplicationInfo().processName;
        p.importance = importance;
        shadowOf(a.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(p));
        JsCall call = run("getCurrentRunningForeground", "[]");
        for (int i = 0; i < 100 && call.results.isEmpty(); i++) Thread.sleep(50);
        return call.last();
    }

    @Test
    public void runningForeground() throws Exception {
        // Foreground importance reports "0", and cached importance reports "1".
        assertEquals("0", foreground(IMPORTANCE_FOREGROUND));
        assertEquals("1", foreground(IMPORTANCE_CACHED));
    }

    @Test
    public void startYeyingShowsService() throws Exception {
        // startYeying configures the YeYingManager singleton with a token, domain and back icon,
        // and shows it in this activity on its online page.
        run("startYeying", "[]");
        YeYingManager m = YeYingManager.sharedYYSDK();
        assertEquals("zxy", m.token);
        assertEquals(".baidu.com", m.domain);
        assertEquals(R.drawable.icon_back, m.backIcon);
        assertSame(a, m.shownIn);
        assertEquals("online", m.page);
    }

    @Test
    public void portraitSendsPor() throws Exception {
        // netinfo reports once. Turning to landscape adds no result, and turning back to portrait
        // sends "por" through the same callback.
        JsCall call = run("netinfo", "[]");
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(c);
        assertEquals(1, call.results.size());
        c.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(c);
        assertEquals("por", call.last());
    }
}
