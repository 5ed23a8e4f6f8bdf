/*
 * Builds a black video view that adds itself to the activity's content area, with a surface for
 * the picture and a bar of back, full-screen and audio buttons. setVideoPath releases any old
 * player and prepares the first source asynchronously; once it is prepared, the player seeks to
 * lastPos and starts through stateMachine. While it plays, a main-thread runnable reports position
 * and duration every second, and pause, stop, completion and release cancel it. The surface
 * callbacks attach or detach the display as the surface comes and goes, so a player created before
 * its surface still gets a picture.
 */
package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zxy.studentapp.R;

import java.io.IOException;

/**
 * 视频播放器：放在 activity 内容区的视图，用 MediaPlayer 播放第一个源
 */
public class VideoPlayerIJK extends FrameLayout {
    public interface ProgressListener {
        void onProgressCallback(long currentPosition, long duration);
        void onPrepare();
        void onComplete();
        void onPause();
        void onPlay();
        void onPlaying();
        void onStart();
        void fullScreen();
        void videoBack();
        void videoChangeAudio();
    }

    private final SurfaceView surfaceView;
    private final TextView audioView;
    /**
     * Bound to the main looper, so progress reports run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surface;
    private MediaPlayer mediaPlayer;
    /**
     * Set only in the prepared callback. stateMachine and seekTo do nothing until it is true,
     * because MediaPlayer rejects start, pause and seek before preparation.
     */
    private boolean prepared;
    private long lastPos;
    private ProgressListener listener;

    // 播放中每秒报告一次进度（毫秒）
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            listener.onProgressCallback(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            // The runnable reschedules itself, so reports continue until removeCallbacks cancels
            // them.
            handler.postDelayed(this, 1000);
        }
    };

    public VideoPlayerIJK(Activity activity) {
        super(activity);
        setId(R.id.video_ijk);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept so that a player created later in setVideoPath can be given
                // it.
                surface = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView);
        LinearLayout bar = new LinearLayout(activity);
        // A listener must be set before any button is tapped, because every click calls it.
        bar.addView(button(activity, "返回", v -> listener.videoBack()));
        bar.addView(button(activity, "全屏", v -> listener.fullScreen()));
        audioView = button(activity, "音频", v -> listener.videoChangeAudio());
        audioView.setVisibility(GONE);
        bar.addView(audioView);
        addView(bar);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
    }

    private static TextView button(Context context, String text, View.OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(30, 20, 30, 20);
        view.setOnClickListener(click);
        return view;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    // true：页面顶部 16:9 的小窗；false：铺满内容区
    public void setLayout(boolean small) {
        // Small mode is 16:9 of the screen width: a 1080 px width gives 1080 * 9 / 16 = 607 px
        // after integer division.
        int height = small ? getResources().getDisplayMetrics().widthPixels * 9 / 16 : LayoutParams.MATCH_PARENT;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    /**
     * Read only in the prepared callback, so it must be set before preparation finishes to take
     * effect.
     */
    public void setLastPos(long ms) {
        lastPos = ms;
    }

    // 异步准备第一个源，准备好后从 lastPos 开始播放
    public void setVideoPath(VideoInitBean bean) {
        // Releasing first keeps a single player alive and stops the old progress reports.
        release();
        audioView.setVisibility(bean.isContainAudio() ? VISIBLE : GONE);
        mediaPlayer = new MediaPlayer();
        if (surface != null) {
            mediaPlayer.setDisplay(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            listener.onPrepare();
            // The seek runs before start, so playback begins at lastPos; 0 starts from the
            // beginning.
            mp.seekTo((int) lastPos);
            listener.onStart();
            stateMachine(2);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            listener.onComplete();
        });
        try {
            // Only the first source is played; any other sources are ignored.
            mediaPlayer.setDataSource(bean.getOptions().getSources().get(0).getSrc());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 1 暂停，2 播放，7 停止
    public void stateMachine(int state) {
        if (!prepared) {
            return;
        }
        // Every state change cancels the pending report first, so state 2 never leaves two report
        // loops running. A number other than 1, 2 or 7 only cancels the reports.
        handler.removeCallbacks(progress);
        if (state == 1) {
            mediaPlayer.pause();
            listener.onPause();
        } else if (state == 2) {
            mediaPlayer.start();
            listener.onPlay();
            listener.onPlaying();
            handler.post(progress);
        } else if (state == 7) {
            mediaPlayer.stop();
            // Once stopped, the player ignores later states until setVideoPath prepares a new one.
            prepared = false;
        }
    }

    public void seekTo(long ms) {
        if (prepared) {
            mediaPlayer.seekTo((int) ms);
        }
    }

    public void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Clearing the reference and the flag makes stateMachine and seekTo inert until a new path
        // is set.
        mediaPlayer = null;
        prepared = false;
    }

    // 显示或隐藏画面
    public void videoDisplay(boolean show) {
        // Only the surface's visibility changes; the player and the button bar are not touched.
        surfaceView.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
