/*
 * Bridges calls from a Cordova web layer to native Android features. Each public method reads
 * positional values from CordovaArgs and then does one of three things: it changes the hosting
 * activity's window, locale or orientation, it writes shared settings into static GlobalConstants
 * fields, or it launches another activity through cordovaInterface. Window and view changes are
 * posted with runOnUiThread. Plain replies go through sendMsgToJS. Scanner and web-page results
 * wait in saved CallbackContext fields until the host forwards onActivityResult with the matching
 * request code.
 */
package com.zxy.studentapp.business.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.yeying.kit.YeYingManager;
import com.cordova.utils.AndUtilPlugin;
import com.google.gson.Gson;
import com.zbar.lib.CaptureActivity;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.StringUtils;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.ZXYApplication;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.qnrtc.imlp.ResizeContentViewListener;
import com.zxy.studentapp.business.share.Constants;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.constants.StatusConstants;
import com.zxy.video.VideoPlayerIJK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtilsController {
    /**
     * Reused to turn scan results into JSON in onActivityResult; sdSize creates its own Gson
     * instead.
     */
    private Gson mGson = new Gson();
    private CordovaInterface cordovaInterface;
    /**
     * Supplies currentCallbackContext and the send methods, and is registered as the result
     * receiver in every startActivityForResult call here.
     */
    private final AndUtilPlugin plugin;
    /**
     * Static reference assigned in docTurnTo, pdfTurnTo and webUrl right after their activity is
     * started, and set back to null in onDestroy.
     */
    public static AndUtilPlugin andUtilPlugin;
    /**
     * Callback of the latest webUrl call, answered when SPECIAL_REQUEST_CODE comes back; a second
     * webUrl call before then replaces it.
     */
    private CallbackContext webUrlCB;

    /**
     * Callback of the latest scanner call, answered when SCAN_REQUEST_CODE comes back.
     */
    private CallbackContext scannerCb;

    public AndroidUtilsController(CordovaInterface cordovaInterface, AndUtilPlugin plugin) {
        this.cordovaInterface = cordovaInterface;
        this.plugin = plugin;
    }

    //判断网络
    public void netinfo(CordovaArgs args) {
        boolean isConnect = NetUtils.isConnected(cordovaInterface.getActivity());
        // String concatenation makes the reply the text "true" or "false".
        sendMsgToJS(isConnect + "");
    }

    public void videoDisplay(final CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // optBoolean reads a missing or non-boolean first argument as false.
                boolean show = args.optBoolean(0);
                VideoPlayerIJK videoPlayerIJK = cordovaInterface.getActivity().findViewById(R.id.video_ijk);
                // The lookup returns null when the current layout has no video_ijk view, and then
                // the call does nothing.
                if (videoPlayerIJK != null)
                    videoPlayerIJK.videoDisplay(show);
            }
        });

    }

    /**
     * 设置app 语言
     */
    public void setLanguage(CordovaArgs args) {
        String language = args.optString(0);
        // Configuration.setLocale needs API 17, so older devices return with the locale unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return;
        Resources resources =  cordovaInterface.getActivity().getResources();
        //获得设置屏幕的一些属性
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Only "en" and "zh" change the locale. Any other value, including the empty string
        // optString gives for a missing argument, leaves the configuration as it was, though
        // updateConfiguration still runs.
        switch (language) {
            case "en": configuration.setLocale(Locale.ENGLISH); break;
            case "zh": configuration.setLocale(Locale.SIMPLIFIED_CHINESE); break;
        }
        resources.updateConfiguration(configuration, metrics);

    }

    /**
     * 设置app 的主题颜色 、 背景颜色 、 导航栏icon颜色
     */
    public void transColor(CordovaArgs args) {
        try {
            // Argument 0 is a JSON string, and all three keys are required. A missing key throws
            // before any global is written, so the five colors are either all taken from the input
            // or all reset in the catch block.
            JSONObject data = new JSONObject(args.getString(0));
            String themeColor = data.getString("themeColor");
            String navBg = data.getString("navBg");
            String navIcon = data.getString("navIcon");

            // The leading "#" is stripped before conversion, so "#43d2ad" is passed on as
            // "43d2ad".
            int themeInt = StringUtils.colorNumTrans(themeColor.replace("#", ""));
            int navBgInt = StringUtils.colorNumTrans(navBg.replace("#", ""));
            int navIconInt = StringUtils.colorNumTrans(navIcon.replace("#", ""));

            // The theme color drives both scanner colors, and the nav icon color drives both image
            // and text colors. These are static, so every later reader sees the new values.
            GlobalConstants.DEFAULT_BG_COLOR = navBgInt;
            GlobalConstants.DEFAULT_SCANNER_COLOR = themeInt;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = themeInt;
            GlobalConstants.DEFAULT_IMG_COLOR = navIconInt;
            GlobalConstants.DEFAULT_TEXT_COLOR = navIconInt;
        } catch (JSONException e) {
            // Fallback for unparsable input: black icons and text, a white background and a fixed
            // scanner color.
            GlobalConstants.DEFAULT_IMG_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_TEXT_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_BG_COLOR = Color.WHITE;
            GlobalConstants.DEFAULT_SCANNER_COLOR = 0xff43d2ad;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;
            e.printStackTrace();
        }
    }

    /**
     * 是否强制 横竖屏
     */
    public void  orientation(CordovaArgs args) {

        try {
            // Both arguments are read before posting to the UI thread. A missing or mistyped one
            // throws JSONException, which is logged, and the orientation stays as it was.
            boolean fullScreen = args.getBoolean(0);
            int orientation = args.getInt(1);

            cordovaInterface.getActivity().runOnUiThread(()->{
                // With fullScreen true, 1 gives landscape, 2 gives reverse landscape, and any
                // other number leaves the requested orientation unchanged. With fullScreen false
                // the screen is locked to portrait whatever the number.
                if (fullScreen) {
                    if (orientation == 1)
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    else if (orientation == 2)
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否全屏
     */
    public void  fullScreen(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            try {
                if (args.getBoolean(0))
                    WindowManagerUtils.fullScreen(cordovaInterface.getActivity());
                else
                    WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing or non-boolean argument falls back to the non-full-screen layout.
                WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
            }
        });

    }

    //浸入式
    public void immersive(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            PhoneUtils.immersive(cordovaInterface.getActivity());
        });
    }

    //扫描二维码
    public void scanner(CordovaArgs args) {
        Intent intent = new Intent(cordovaInterface.getActivity(), CaptureActivity.class);
       // With FLAG_ACTIVITY_CLEAR_TOP, an existing CaptureActivity in the task is brought forward
       // and the activities above it are cleared.
       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The plugin's current callback can change before the scan returns, so the one for this
        // call is kept for onActivityResult.
        scannerCb = plugin.currentCallbackContext;
       cordovaInterface.startActivityForResult(plugin,intent, StatusConstants.SCAN_REQUEST_CODE);
    }

    //存储 大小
    public void sdSize(CordovaArgs args) {
        // The three sizes are sent together as one JSON object keyed sdUsefulSize, sdUsedSize and
        // downloadSize.
        Map<String, Object> map = new HashMap<>();
        map.put("sdUsefulSize",PhoneUtils.getSDUsefulSize(cordovaInterface.getActivity()));
        map.put("sdUsedSize",PhoneUtils.getSDUsedSize(cordovaInterface.getActivity()));
        map.put("downloadSize",PhoneUtils.getDownloadFileSize(cordovaInterface.getActivity()));
        sendMsgToJS(new Gson().toJson(map));
    }

    //启动夜莺
    public void startYeying(CordovaArgs args) {
        YeYingManager manager = YeYingManager.sharedYYSDK();
        // The SDK is initialized and its title bar configured again on every call, before show.
        manager.initWithToken("zxy", ".baidu.com");
        manager.configTitleBar(null, null, R.drawable.icon_back);
        try {
            manager.show(cordovaInterface.getActivity(), "online");
        } catch (Exception e) {
            // A failure to open the page is shown to the user in a dialog with the exception
            // message, and nothing is sent back to the web layer.
            new AlertDialog.Builder(cordovaInterface.getActivity())
                    .setTitle("调起夜莺客服页面失败").setMessage(e.getMessage())
                    .show();
        }
    }

    public void setToken(CordovaArgs args) {
        GlobalConstants.token = args.optString(0);
        // Keeps only the text after the first "=": "token=abc" becomes "abc". With no "=", indexOf
        // returns -1 and substring(0) keeps the whole string. A missing argument stores "".
        GlobalConstants.token = GlobalConstants.token.substring(GlobalConstants.token.indexOf("=") + 1, GlobalConstants.token.length());
    }

    public void setBackendUrl(CordovaArgs args) {
        GlobalConstants.backendUrl = args.optString(0);
        // The backend URL is stored in GlobalConstants before uploadDownloadInfo runs with a new
        // DAO bound to this activity.
        FileEncryptUtils.uploadDownloadInfo(cordovaInterface.getActivity(),new UploadDownloadInfoDao(cordovaInterface.getActivity()));

    }

    public void setWaterMask(CordovaArgs args) {
        // Both positional values are passed unchanged to the watermark singleton; missing ones
        // arrive as "".
        WaterMask.getInsatance().init(args.optString(0), args.optString(1), cordovaInterface.getActivity());
    }

    public void statusbartext(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            // The first argument picks dark status-bar text (missing means false). The color
            // argument is fixed to white.
            PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), args.optBoolean(0), "#ffffff");
        });
    }

    public void resize(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            ResizeContentViewListener.getInstance(cordovaInterface.getActivity()).firstResizeForNavigation();
        });
    }

    public void inputState(CordovaArgs args) {
        WindowManagerUtils.inputResize(cordovaInterface.getActivity(), args.optString(0));
    }

    public void getNetWorkState(CordovaArgs args) {
        boolean isConnect = NetUtils.isConnected(cordovaInterface.getActivity());
        // Replies "0" when connected and "1" when not, unlike netinfo, which sends "true" or
        // "false".
        if (isConnect) {
            sendMsgToJS("0");
        } else {
            sendMsgToJS("1");
        }
    }

    /**
     *  开启、关闭 防截屏
     */
    public void enablePrevent(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            if (args.optBoolean(0)) {
                // FLAG_SECURE stops screenshots and screen recording of this window; clearing it
                // lifts the restriction.
                cordovaInterface.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                cordovaInterface.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     *  epub 阅读器
     */
    public void docTurnTo(CordovaArgs args) {
        // Argument 0 is the book path, and arguments 1 to 5 are optional JSON objects.
        // optJSONObject yields null for missing or non-object values. They are handed to
        // Constants.packageShareInfo before the reader starts.
        String url = args.optString(0);
        JSONObject userInfoObject = args.optJSONObject(1);
        JSONObject effectLeftObject = args.optJSONObject(2);
        JSONObject effectRightObject = args.optJSONObject(3);
        JSONObject shareObject = args.optJSONObject(4);
        JSONObject courseObject = args.optJSONObject(5);
        Constants.packageShareInfo(userInfoObject,effectLeftObject,effectRightObject,shareObject,courseObject);
        Intent intent = new Intent(cordovaInterface.getActivity(), EpubMainActivity.class);
        intent.putExtra("path",url);
        cordovaInterface.startActivityForResult(plugin,intent, StatusConstants.DOC_REQUEST_CODE);
        // Assigned only after the reader has been launched.
        andUtilPlugin = plugin;
    }

    /**
     *  pdf 阅读器
     */
    public void pdfTurnTo(CordovaArgs args) {
        try {
            // The PDF layout is shifted by one compared with docTurnTo: 0 is the URL, 1 is the
            // title and 2 to 6 are the share objects.
            JSONObject userInfoObject = args.optJSONObject(2);
            JSONObject effectLeftObject = args.optJSONObject(3);
            JSONObject effectRightObject = args.optJSONObject(4);
            JSONObject shareObject = args.optJSONObject(5);
            JSONObject courseObject = args.optJSONObject(6);
            Constants.packageShareInfo(userInfoObject,effectLeftObject,effectRightObject,shareObject,courseObject);
            Intent intent = new Intent(cordovaInterface.getActivity(), SimplePDFActivity.class);
            // The reader gets a local file path, not the URL: the download directory joined by the
            // path separator to the name StringUtils.getUrlName takes from argument 0. A missing
            // argument 0 or 1 throws, is logged, and nothing is launched, though the share info
            // was already stored.
            intent.putExtra("path", PhoneUtils.getDownloadPath(cordovaInterface.getActivity()) + File.separator + StringUtils.getUrlName(args.getString(0)));
            intent.putExtra("title", args.getString(1));
            cordovaInterface.startActivityForResult(plugin,intent, StatusConstants.PDF_REQUEST_CODE);
            andUtilPlugin = plugin;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void versionDownload(CordovaArgs args) {
        String uriString = args.optString(0);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse(uriString);
        intent.setData(url);
        // The chooser opens only when at least one browser resolves; otherwise the call silently
        // does nothing and sends no reply.
        if (getDefaultWebViewInfo() != null) {
            cordovaInterface.getActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    /**
     *  apk 下载器
     */
    public void apkDownloader(CordovaArgs args) {
        String url = args.optString(0);
        // The app icon is decoded and handed to ApkDownloader along with the URL, and
        // ApkDownloader checks the network type.
        Bitmap icon = BitmapFactory.decodeResource(cordovaInterface.getActivity().getResources(), R.mipmap.icon);

        ApkDownloader.getInstance().judgeNetType(cordovaInterface.getActivity(), url, icon);
    }

    public void closeActivity(CordovaArgs args) {
        ZXYApplication app = (ZXYApplication) cordovaInterface.getActivity().getApplication();
        // Only a PDF or EPUB reader in front is finished; with any other activity in front the
        // call does nothing.
        if (app.getCurrentActivity() instanceof SimplePDFActivity || app.getCurrentActivity() instanceof EpubMainActivity) {
            app.getCurrentActivity().finish();
        }
    }

    public void webUrl(CordovaArgs args, CallbackContext callbackContext) {
        // This method receives its callback explicitly and stores it for the SPECIAL_REQUEST_CODE
        // result.
        webUrlCB = callbackContext;
        String webUrl = args.optString(0);
        String webTitle = args.optString(1);
        Intent intent = new Intent(cordovaInterface.getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("webTitle", webTitle);
        cordovaInterface.startActivityForResult(plugin,intent,StatusConstants.SPECIAL_REQUEST_CODE);
        andUtilPlugin = plugin;
    }

    /**
     * 判断手机安装浏览器
     */
    public ActivityInfo getDefaultWebViewInfo() {
        Intent defWebIntent = new Intent(Intent.ACTION_VIEW);
        defWebIntent.addCategory(Intent.CATEGORY_DEFAULT);
        defWebIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        defWebIntent.setDataAndType(Uri.parse("http://"), null);
        PackageManager pm = cordovaInterface.getActivity().getPackageManager();
        List<ResolveInfo> webList = pm.queryIntentActivities(defWebIntent, PackageManager.GET_INTENT_FILTERS);
        // Returns the first matching activity, or null when there is none. versionDownload uses it
        // only as a presence check.
        if (webList != null && webList.size() > 0) {
            return webList.get(0).activityInfo;
        }
        return null;
    }

    /**
     * 判断app 是否在前台运行
     */
    public void getCurrentRunningForeground(CordovaArgs args) {
        // Runs on a new thread so the two-second wait does not block the caller. An interrupt is
        // logged and the check runs at once.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ActivityManager activityManager = (ActivityManager) cordovaInterface.getActivity().getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            // Replies "0" when this app's process is listed with foreground importance, and "1"
            // otherwise.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (appProcess.processName.equals(cordovaInterface.getActivity().getApplicationInfo().processName)) {
                        sendMsgToJS("0");
                        return;
                    }
                }
            }
            sendMsgToJS("1");
        }).start();
    }

    public boolean permission(CordovaArgs args) {
        boolean per = PhoneUtils.checkPermission(cordovaInterface.getActivity(), 0);
        // Success is sent only when the check passes; otherwise no reply is sent, and the method
        // returns true either way.
        if (per) plugin.currentCallbackContext.success();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case StatusConstants.SCAN_REQUEST_CODE:
                // A scan that returns no intent or no extras sends nothing to the saved callback.
                if(intent != null && intent.getExtras() != null) {
                    String text = intent.getExtras().getString("result");
                    Map<String, String> map = new HashMap<>();
                    map.put("text", text);
                    // The code is the raw result code as text, for example "-1" for RESULT_OK and
                    // "0" for RESULT_CANCELED.
                    map.put("code", resultCode + "");
                    String result = mGson.toJson(map);
                    plugin.sendMessageToJSBySelfCallback(result,scannerCb);
                }
                break;
            // Both readers reply "0" on return, whatever their result code.
            case StatusConstants.DOC_REQUEST_CODE: sendMsgToJS("0"); break;
            case StatusConstants.PDF_REQUEST_CODE: sendMsgToJS("0"); break;
            case StatusConstants.SPECIAL_REQUEST_CODE:
                // A null intent still answers with an empty string, so the webUrl caller always
                // gets a reply.
                if (intent != null) {
                    String returnString = intent.getStringExtra("special_url");
                    plugin.sendMessageToJSBySelfCallback(returnString,webUrlCB);
                } else {
                    plugin.sendMessageToJSBySelfCallback("",webUrlCB);
                }

                break;

        }
    }

    public void onConfigurationChanged(Configuration config) {
        //根据config.orientation 来判断屏幕的方向
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendMsgToJS("por");
        }

    }

    public void sendMsgToJS(String message) {
        // Every plain reply in this class passes through here to plugin.sendMessageToJS.
        plugin.sendMessageToJS(message);
    }

    public void onDestroy() {
        // Drops the static plugin reference set by the reader and web launches.
        andUtilPlugin = null;
    }
}
