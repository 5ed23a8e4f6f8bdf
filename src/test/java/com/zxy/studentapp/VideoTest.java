/*
 * Drives the Video plug-in through JsCall and watches both the VideoPlayerIJK view in MainActivity
 * and the MediaPlayer that Robolectric's ShadowMediaPlayer records. setUp registers both test
 * sources so the shadow can prepare and play them, and it collects every player created. Each call
 * is followed by idling the main looper, so posted work has run. The startup call stays open after
 * its first answer, and later playback and button events arrive on it, so tests read call.last()
 * after acting.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zxy.video.VideoPlayerIJK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The video plug-in driving the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String V1 = "http://x/a.mp4", V2 = "http://x/b.mp3";
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity a;

    @Before
    public void setUp() {
        // Each source is declared 600000 ms long with no preparation delay, so playback can start
        // as soon as the looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V1), new MediaInfo(600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(V2), new MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private JsCall run(String action, String args) throws Exception {
        JsCall call = JsCall.run(a, "Video", action, args);
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    private static String startup(String type2, String start) throws Exception {
        JSONArray s = new JSONArray().put(new JSONObject().put("src", V1).put("type", "video/mp4"))
                .put(new JSONObject().put("src", V2).put("type", type2));
        // routeFlag false and a start in seconds; the options object is sent as a JSON string
        // inside a one-element array.
        JSONObject o = new JSONObject().put("routeFlag", false).put("options", new JSONObject().put("start", start).put("sources", s));
        return new JSONArray().put(o.toString()).toString();
    }

    private VideoPlayerIJK player() {
        return a.findViewById(R.id.video_ijk);
    }

    private View button(String text) {
        // The control bar is the player's second child; the loop scans its children until one
        // shows the label, so it relies on the label being present.
        ViewGroup bar = (ViewGroup) player().getChildAt(1);
        for (int i = 0; ; i++) {
            if (text.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
    }

    @Test
    public void startupPlaysFirstSourceAndReports() throws Exception {
        run("initUi", "[]");
        run("hideUi", "[]");
        // Options without sources: the player stays hidden and no MediaPlayer is created.
        run("startup", "[\"{\\\"options\\\":{\\\"start\\\":\\\"5\\\"}}\"]");
        assertEquals(View.GONE, player().getVisibility());
        assertTrue(players.isEmpty());

        JsCall call = run("startup", startup("video/mp4", "90"));
        assertEquals(View.VISIBLE, player().getVisibility());
        MediaPlayer mp = players.get(0);
        assertEquals(DataSource.toDataSource(V1), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        // A start of "90" is in seconds and becomes position 90000 ms.
        assertEquals(90000, mp.getCurrentPosition());
        assertEquals("{\"code\":16,\"data\":\"\"}", call.results.get(0).getStrMessage());
        // After two more seconds the report carries position and duration joined by &: 90000 +
        // 2000 = 92000, and 600000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("{\"code\":22,\"data\":\"92000&600000\"}", call.last());
    }

    @Test
    public void actionsDriveThePlayer() throws Exception {
        // Before any startup, each action answers nothing, and seekTo leaves no player view in the
        // layout.
        for (String act : new String[]{"pause", "play", "hideUi", "showUi", "release"}) {
            assertTrue(run(act, "[]").results.isEmpty());
        }
        run("seekTo", "[\"30\"]");
        assertNull(player());

        run("startup", startup("video/mp4", "0"));
        MediaPlayer mp = players.get(0);
        assertTrue(run("pause", "[]").last().contains("\"code\":17"));
        assertEquals(State.PAUSED, shadowOf(mp).getState());
        assertTrue(run("play", "[]").results.get(0).getStrMessage().contains("\"code\":18"));
        assertTrue(mp.isPlaying());
        run("seekTo", "[\"30\"]");
        assertEquals(30000, mp.getCurrentPosition());
        run("hideUi", "[]");
        assertEquals(View.GONE, player().getVisibility());
        run("showUi", "[]");
        assertEquals(View.VISIBLE, player().getVisibility());
        run("release", "[]");
        assertEquals(View.GONE, player().getVisibility());
        // Release both hides the view and stops the MediaPlayer.
        assertEquals(State.STOPPED, shadowOf(mp).getState());
    }

    @Test
    public void videoDisplayHidesAndShowsPicture() throws Exception {
        run("startup", startup("video/mp4", "0"));
        View picture = player().getChildAt(0);
        // videoDisplay belongs to the AndUtil plug-in but acts on the picture view, the first
        // child of the player.
        JsCall.run(a, "AndUtil", "videoDisplay", "[false]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, picture.getVisibility());
        JsCall.run(a, "AndUtil", "videoDisplay", "[true]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, picture.getVisibility());
    }

    @Test
    public void buttonsReportToPage() throws Exception {
        JsCall call = run("startup", startup("video/mp4", "0"));
        // When the second source is a video, the audio button is hidden; an audio/mp3 source shows
        // it.
        assertEquals(View.GONE, button("音频").getVisibility());
        // Clicks are reported on the startup call, not on a new one.
        button("全屏").performClick();
        assertEquals("{\"code\":23,\"data\":\"\"}", call.last());
        button("返回").performClick();
        assertEquals("{\"code\":25,\"data\":\"\"}", call.last());

        call = run("startup", startup("audio/mp3", "0"));
        assertEquals(View.VISIBLE, button("音频").getVisibility());
        button("音频").performClick();
        assertEquals("{\"code\":32,\"data\":\"\"}", call.last());
    }
}
