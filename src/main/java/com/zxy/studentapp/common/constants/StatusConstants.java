/*
 * Shared keys and numeric codes: request codes for scanner, PDF, document and special-URL results,
 * action names exchanged with the JavaScript bridge, and Intent extra keys for the web page
 * activity. It also holds the live-session action and message keys, question-and-answer message
 * types and live status values.
 */
package com.zxy.studentapp.common.constants;

/**
 * 常量定义
 */
public class StatusConstants {

    //请求码
    public static final int SCAN_REQUEST_CODE = 0x1110;

    //数据交互
    public static final String SCAN_CODE = "scanner";
    public static final String ENABLE_PREVENT = "enablePrevent";
    public static final String SET_TOKEN = "setToken";
    public static final String SET_BACK_END_URL = "setBackendUrl";

    public static final String STATUS_BAR_TEXT = "statusbartext";
    public static final String ORIENTATION = "orientation";
    public static final String LIFE_CYCLE = "lifeCycle";
    public static final String FULL_SCREEN = "fullScreen";
    public static final String REQUEST_PERMISSION = "permission";
    public static final String VIDEO_DISPLAY = "videoDisplay";
    public static final String NET_INFO = "netinfo";
    public static final String START_YE_YING = "startYeying";
    public static final String VERSION_DOWNLOAD = "versionDownload";
    public static final String GET_NETWORK_STATE = "getNetWorkState";
    public static final String SET_LANGUAGE = "setLanguage";
    public static final String TRANS_COLOR = "transColor";
    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String SD_SIZE = "sdSize";
    public static final String SD_USED_SIZE = "sdUsedSize";
    public static final String SD_USEFUL_SIZE = "sdUsefulSize";
    public static final String SET_WATER_MASK = "setWaterMask";

    /**
     * Its value differs from the hexadecimal request codes 4368 to 4370, so results for each
     * request can be told apart.
     */
    public static final int SPECIAL_REQUEST_CODE = 144;

    /**
     * web显示
     */
    public static final String WEB_URL = "webUrl";
    /**
     * WebViewActivity puts the URL that made it close under this key in its result Intent.
     */
    public static final String SPECAIL_URL = "special_url";
    /**
     * Same string as WEB_URL, so either constant reads and writes the same Intent extra.
     */
    public static final String WEB_DISPLAY_URL = "webUrl";
    public static final String WEB_DISPLAY_TITLE = "webTitle";

    /**
     * live
     **/
    public static final String LIVE_TAG = "GenseeController";
    /**
     * Live action names and message keys are plain strings, so any change to a value also changes
     * the key used on the other side of the exchange.
     */
    public static final String LIVE_START_ACTION = "startLive";
    public static final String LIVE_JS_CODE = "code";
    public static final String LIVE_JS_DATA = "data";
    public static final String LIVE_VOD = "vod";
    public static final String LIVE_LEAVE_ACTION = "leaveLive";
    public static final String LIVE_CHAT_ACTION = "chatLive";
    public static final String LIVE_QA_ACTION = "qaLive";
    public static final String LIVE_TOAST = "toast";
    public static final String LIVE_QA_INFO = "qaInfo";
    public static final String LIVE_QA_STATE = "qaState";
    public static final String LIVE_USER_INFO = "userInfo";
    public static final String LIVE_CHAT_MSG = "chatMsg";
    public static final String LIVE_RICH_MSG = "richMsg";
    public static final String LIVE_HIDE_DOC = "hideDoc";
    public static final String INPUT_STATE = "inputState";
    public static final String LIVE_GET_COLLECT = "getCollect";
    public static final String LIVE_MOBILE_PUBLISH = "mobilePublish";

    //支持操作文档翻页跳转到指定页
    public static final String PDF_TURN_TO = "pdfTurnTo";
    public static final String DOC_TURN_TO = "docTurnTo";
    /**
     * 0x1112 is 4370 and the DOC code below is 4369, next to the scanner's 4368, so the three
     * request codes stay distinct.
     */
    public static final int PDF_REQUEST_CODE = 0x1112;
    public static final int DOC_REQUEST_CODE = 0x1111;

    /**
     * 直播问答
     */
    public static final int LIVE_QA_NEW_Q = 0;
    /**
     * The four question-and-answer message types take the values 0 to 3.
     */
    public static final int LIVE_QA_NEW_A = 1;
    public static final int LIVE_QA_NEW_P = 2;
    public static final int LIVE_QA_NEW_NP = 3;

    /**
     * 直播内部状态
     */
    public static final int LIVE_NOT_PUBLISH = 0;
    /**
     * Live status values run from 0 to 3; the RTC values below reuse 3.
     */
    public static final int LIVE_NOT_START = 1;
    public static final int LIVE_DOING = 2;
    public static final int LIVE_FINISH = 3;
    /**
     * Shares the value 3 with LIVE_FINISH, so an integer alone cannot show which of the two status
     * groups it belongs to.
     */
    public static final int LIVE_RTC_DOING = 3;
    public static final int LIVE_RTC_CANCEL = 4;
    public static final int LIVE_RTC_FINISH = 5;
}
