/*
 * Bridges Cordova commands to one lazily created VideoPlayerIJK view and relays that view's events
 * back to JavaScript. Show, hide, play, pause, seek and release are posted to the activity's UI
 * thread and do nothing until initUi or startup has created the player there. The player reports
 * state changes and progress through the ProgressListener callbacks. Each callback turns its event
 * into a JSON message carrying a code from Constants and sends it to the plugin's current callback
 * context.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;
import android.view.View;

import com.cordova.utils.BasePlugin;
import com.alritec.commonlib.utils.GsonInstance;
import com.zxy.video.VideoInitBean;
import com.zxy.video.VideoJsonData;
import com.zxy.video.VideoPlayerIJK;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;

/**
 * 视频播放类集合
 */
public class VideoControllerImpl implements VideoPlayerIJK.ProgressListener {
	/**
	 * Created by the first initUi or startup on the UI thread, then reused by every later command,
	 * so one view serves all videos.
	 */
	private VideoPlayerIJK videoPlayerIJK = null;
	private CallbackContext callbackContext = null;
	/**
	 * Supplies both the host activity for UI work and the currentCallbackContext that event
	 * messages are sent to.
	 */
	private BasePlugin mbasePlugin;
	public VideoControllerImpl(BasePlugin basePlugin){
		this.mbasePlugin=basePlugin;
	}

    public void initUi(CordovaArgs args, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                videoPlayerIJK = new VideoPlayerIJK(mbasePlugin.cordova.getActivity());
                videoPlayerIJK.setProgressListener(VideoControllerImpl.this);
            }
            // optBoolean yields false when the first argument is absent, so a call without
            // arguments ends up calling setLayout(true).
            videoPlayerIJK.setLayout(!args.optBoolean(0));
            // Success is reported from inside the UI runnable, after the player is known to exist.
            callbackContext.success();
        });
    }

    public void startPlay(CordovaArgs args, CallbackContext callbackContext) {
        if (videoPlayerIJK == null) {
            return;
        }
    }

    public void startup(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
			try {
				// The first argument is a JSON string that Gson maps onto VideoInitBean; the
				// result may be null, which the outer catch handles.
				VideoInitBean bean = GsonInstance.getIntance().fromJson(args.optString(0), VideoInitBean.class);
				if (null != bean) {
					bean.judgeContainAudio();
				}
				if (videoPlayerIJK == null) {
					videoPlayerIJK = new VideoPlayerIJK(mbasePlugin.cordova.getActivity());
					videoPlayerIJK.setProgressListener(VideoControllerImpl.this);
				}
				// A null bean throws here, and the outer catch reports the error to JS.
				videoPlayerIJK.setLayout(!bean.isRouteFlag());
				VideoJsonData data = null;
				try {
					data = bean.getOptions();
					// The start value is parsed as a whole number and multiplied by 1000, so "90"
					// gives a last position of 90000.
					videoPlayerIJK.setLastPos(Long.parseLong(data.getStart()) * 1000);
				} catch (Exception e) {
					// A missing or non-numeric start falls back to playing from position 0 instead
					// of failing the whole startup.
					videoPlayerIJK.setLastPos(0);
					e.printStackTrace();
				}
				// If getOptions threw, data is still null, and the outer catch reports the error.
				List<VideoJsonData.SourcesBean> sourcesList = data.getSources();
				// Without any source the view is neither shown nor given a path, and no callback
				// is sent; startup answers its callback only when an exception occurs.
				if (sourcesList != null && sourcesList.size() > 0) {
					videoPlayerIJK.setVisibility(View.VISIBLE);
					videoPlayerIJK.setVideoPath(bean);
				}
			} catch (Exception e) {
				// Any failure in the runnable, including a null bean or null options, reaches
				// JavaScript as an error carrying the exception message.
				callbackContext.error(e.getMessage());
			}
		});
	}

	public void hideUi(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.setVisibility(View.GONE);
        });
	}

	public void showUi(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.setVisibility(View.VISIBLE);
        });
	}

	public void release(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            // The view is hidden before the player's state machine is driven with 7, so it
            // disappears even while that step runs.
            videoPlayerIJK.setVisibility(View.GONE);
            videoPlayerIJK.stateMachine(7);
        });
	}

	public void play(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.stateMachine(2);
        });
	}

	public void pause(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (videoPlayerIJK == null) {
                return;
            }
            videoPlayerIJK.stateMachine(1);
        });
	}

	public void seekTo(CordovaArgs args, CallbackContext callbackContext) {
		mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
			if (videoPlayerIJK == null) {
				return;
			}
			try {
				// The first argument must be a numeric string; a JSON number fails the String cast
				// and a bad string fails parsing, and both cases seek to 0. "30" seeks to 30000.
				videoPlayerIJK.seekTo(Long.parseLong((String) args.get(0)) * 1000);
			} catch (Exception e) {
                videoPlayerIJK.seekTo(0);
                e.printStackTrace();
			}
		});
	}

	public void curTime(CordovaArgs args, CallbackContext callbackContext) {
	}

	public void duration(CordovaArgs args, CallbackContext callbackContext) {
	}

	public void wifiTip(CordovaArgs args, CallbackContext callbackContext) {
	}

	/**
	 * Runs directly on the calling thread, unlike the commands, and does nothing if no player was
	 * ever created.
	 */
	public void onDestroy() {
		if (videoPlayerIJK != null) {
			videoPlayerIJK.release();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		sendToJsMsg(Constants.PREPARE_CB_CODE, "");
	}

	/**
	 * 视频返回给js端的
	 * @param code 对应的code码
	 * @param data 附带的数据
	 */
	public void sendToJsMsg(int code, String data){
		// With no current callback context the event is dropped, not queued.
		if (mbasePlugin.currentCallbackContext != null) {
			// A progress event at 1500 of 60000 is sent as {"code":22,"data":"1500&60000"}.
			StringBuilder msgStr = new StringBuilder("{\"code\":").append(code).append(",\"data\":\"").append(data).append("\"}");
			PluginResult result = new PluginResult(PluginResult.Status.OK, msgStr.toString());
			// Keeping the callback lets the same JavaScript callback receive every later event,
			// not just the first.
			result.setKeepCallback(true);
			mbasePlugin.currentCallbackContext.sendPluginResult(result);
		}
	}

	@Override
	public void onProgressCallback(long currentPosition, long duration) {
		sendToJsMsg(Constants.PROGRESS_CB_CODE, currentPosition + "&" + duration);
	}

	@Override
	public void onPrepare() {
		sendToJsMsg(Constants.PREPARE_CB_CODE, "");
	}

	@Override
	public void onComplete() {
		sendToJsMsg(Constants.COMPLETE_CB_CODE, "");
	}

	@Override
	public void onPause() {
		sendToJsMsg(Constants.PAUSE_CB_CODE, "");
	}

	@Override
	public void onPlay() {
		sendToJsMsg(Constants.PLAY_CB_CODE, "");
	}

	@Override
	public void onPlaying() {
		sendToJsMsg(Constants.PLAYING_CB_CODE, "");
	}

	@Override
	public void onStart() {
		sendToJsMsg(Constants.START_CB_CODE, "");
	}

	@Override
	public void fullScreen() {
		sendToJsMsg(Constants.FULL_SCREEN_CB_CODE, "");
	}

	@Override
	public void videoBack() {
		sendToJsMsg(Constants.VIDEO_BACK, "");
	}

	@Override
	public void videoChangeAudio() {
		sendToJsMsg(Constants.VIDEO_CHANGE_AUDIO, "");
	}
}
