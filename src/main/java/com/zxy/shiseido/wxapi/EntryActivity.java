/*
 * Receives WeChat SDK callbacks and reports their outcome to the callback context held by the
 * WechatSDKLogic singleton. On create and on each new intent it passes the intent to the shared
 * API object's handleIntent with this activity as handler, which leads to onReq or onResp here.
 * When no API object exists it calls startMainActivity instead. onResp turns the response code
 * into success or an error message on the current callback context, and auth packs authorization
 * results into JSON. The activity finishes itself after any response or request.
 */
package com.zxy.shiseido.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zxy.studentapp.business.share.WechatSDKLogic;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// With no API object there is nothing to dispatch the intent to, so control goes to
			// the protected startMainActivity hook, which subclasses can override.
			if (WechatSDKLogic.getInstance(this).getWxAPI()==null) {
				startMainActivity();
			}else {
				WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(getIntent(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the latest WeChat callback
		// rather than the one that first created the activity.
		setIntent(intent);

		try {
			if (WechatSDKLogic.getInstance(this).getWxAPI()==null) {
				startMainActivity();
			}else {
				WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(intent, this);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("ShareLogic", resp.toString());

		// Without a pending callback context the result has nowhere to go; the early return also
		// skips the finish at the end, so finish runs only once.
		if (WechatSDKLogic.getInstance(this).getCurrentCallbackContext()==null) {
			startMainActivity();
			finish();
			return;
		}else {
			switch (resp.errCode) {

				case BaseResp.ErrCode.ERR_OK:
					// Only type 1 carries data worth returning; every other successful type
					// reports bare success with no payload.
					switch (resp.getType()) {
						// authorization response
						case 1:
							auth(resp);
							break;

						default:
							WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success();
							break;

					}
					break;
				// Each failure code maps to a fixed message passed to error, and codes not listed
				// here fall to the default message.
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("用户点击取消并返回");
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("授权失败");
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED://发送失败
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("发送失败");
					break;
				case BaseResp.ErrCode.ERR_COMM:
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("普通错误");
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT://不支持
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("微信不支持");

					break;
				default:
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("未知错误");
					break;
			}
		}

		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests from WeChat are not handled; the activity just closes.
		finish();
	}

	protected void auth(BaseResp resp) {
		// Only called for type 1 responses, which this cast requires to be SendAuth.Resp
		// instances.
		SendAuth.Resp res = (SendAuth.Resp) resp;
		Log.d("ShareLogic", res.toString());
		JSONObject jsonObject = new JSONObject();

		// A JSONException is only logged, so the callback still gets whatever fields were put
		// before the failure.
		try {
			jsonObject.put("code", res.code);
			jsonObject.put("state", res.state);
			jsonObject.put("country", res.country);
			jsonObject.put("lang", res.lang);
		} catch (JSONException e) {
			Log.e("ShareLogic", e.getMessage());
		}

		// The caller has already checked the callback context for null.
		WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success(jsonObject);
	}

	protected void startMainActivity() {
	}
}
