/*
 * Tests apkDownloader, the reopening of the installer and versionDownload against a local HTTP
 * server started for each test on a free port. The server sends half of a 20000-byte a.apk and
 * then waits on a latch, so a test can see the in-progress percentage in notification 1 before the
 * rest arrives. Notification text is read by applying the notification's RemoteViews while polling
 * the main looper. After a success, the tests expect the file in the download folder and an
 * install activity started for a result.
 */
package com.zxy.studentapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alritec.commonlib.R;
import com.alritec.commonlib.RequestCodeConstants;
import com.alritec.commonlib.utils.PhoneUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** apkDownloader, the installer restart, versionDownload. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] apk = new byte[20000];
    /**
     * Opened by a test or by stop. Once it is open, later downloads get the whole file without
     * pausing.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private HttpServer server;
    private String url;

    @After
    public void stop() {
        // Releases any handler still waiting on the latch before the server stops.
        rest.countDown();
        server.stop(0);
    }

    /** Serves a.apk: half of it, the rest once the latch opens. */
    @Before
    public void serve() throws Exception {
        // Port 0 picks a free port, and url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets a second request be served while the first handler waits on the
        // latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/a.apk", ex -> {
            // The full length is declared up front, so the client expects 20000 bytes while only
            // 10000 have arrived.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk, 0, 10000);
            // Flushing pushes the first half out now, so the download can show a partial
            // percentage.
            ex.getResponseBody().flush();
            try {
                // Waits at most 10 s, then sends the rest even if the latch was never opened.
                rest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            ex.getResponseBody().write(apk, 10000, 10000);
            ex.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private MainActivity wifiApp() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wi-Fi is the active network, the case in which apkDownloader is expected to download
        // without asking.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return a;
    }

    /** Waits until the notification's download text (its RemoteViews applied) matches. */
    private static void waitText(Activity a, String regex) throws Exception {
        String text = null;
        // Polls up to 200 × 50 ms = 10 s. Each round idles the main looper so that posted
        // notification updates are applied.
        for (int i = 0; i < 200 && !(text != null && text.matches(regex)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(1);
            // The text lives only in the notification's custom layout, so the RemoteViews are
            // inflated into a throwaway FrameLayout to read download_tv.
            text = n == null ? null : ((TextView) n.contentView.apply(a.getApplication(), new FrameLayout(a)).findViewById(R.id.download_tv)).getText().toString();
        }
        assertTrue(regex + " vs " + text, text != null && text.matches(regex));
    }

    @Test
    public void apkDownloaderOnWifiDownloadsAndInstalls() throws Exception {
        MainActivity a = wifiApp();
        JsCall.run(a, "AndUtil", "apkDownloader", "[\"" + url + "/a.apk\"]");
        // Only the first half has been sent, so the text must be a percentage until the latch
        // opens.
        waitText(a, "\\d+%");
        rest.countDown();
        waitText(a, "下载成功");
        File file = new File(PhoneUtils.getDownloadPath(a), "a.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        IntentForResult install = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RequestCodeConstants.INSTALL_CODE, install.requestCode);
        assertEquals(Uri.fromFile(file), install.intent.getData());
        // The installer intent opens the saved file as an APK, with INSTALL_CODE as its request
        // code.
        assertEquals("application/vnd.android.package-archive", install.intent.getType());

        // The server has no context for this path and answers 404, so the notification must switch
        // to the failure text.
        JsCall.run(a, "AndUtil", "apkDownloader", "[\"" + url + "/missing.apk\"]");
        waitText(a, "下载失败");
    }

    @Test
    public void installerReturnStartsItAgain() throws Exception {
        // The latch is opened first, so the file downloads in one go.
        rest.countDown();
        MainActivity a = wifiApp();
        JsCall.run(a, "AndUtil", "apkDownloader", "[\"" + url + "/a.apk\"]");
        waitText(a, "下载成功");
        IntentForResult first = shadowOf(a).getNextStartedActivityForResult();
        // Cancelling the installer must make the activity start it again for the same file.
        shadowOf(a).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        IntentForResult again = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RequestCodeConstants.INSTALL_CODE, again.requestCode);
        assertEquals(first.intent.getData(), again.intent.getData());
    }

    @Test
    public void versionDownloadOpensChooserOnlyWithBrowser() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        String args = "[\"http://example.com/app.apk\"]";
        JsCall.run(a, "AndUtil", "versionDownload", args);
        // With no activity that resolves a browsable http intent, nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        // Registers a browser for browsable http views. After that, versionDownload must open a
        // chooser that wraps a view of the given URL.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser);
        JsCall.run(a, "AndUtil", "versionDownload", args);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://example.com/app.apk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
