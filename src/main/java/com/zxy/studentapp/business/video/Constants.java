/*
 * Integer event codes that the video module writes into the code field of the JSON messages it
 * sends to the JavaScript side, covering playback states, progress, full screen, back and audio
 * switching.
 */
package com.zxy.studentapp.business.video;

/**
 * desc: 视频播放模块常量定义类
 */
public class Constants {
    public static final int PREPARE_CB_CODE = 16;
    public static final int PAUSE_CB_CODE = 17;
    public static final int PLAY_CB_CODE = 18;
    public static final int COMPLETE_CB_CODE = 19;
    public static final int START_CB_CODE = 20;
    public static final int PLAYING_CB_CODE = 21;
    /**
     * The progress event's data field carries the current position and the duration joined by an
     * ampersand, for example 1500&60000.
     */
    public static final int PROGRESS_CB_CODE = 22;
    public static final int FULL_SCREEN_CB_CODE = 23;
    
    public static final int VIDEO_BACK = 25;
    public static final int VIDEO_CHANGE_AUDIO = 32;//音频切换
    
}
