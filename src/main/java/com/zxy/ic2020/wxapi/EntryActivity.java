/*
 * Receives the results WeChat sends back to the app, reports them to the callback WechatSDKLogic
 * currently holds, then closes. onCreate and onNewIntent pass the incoming intent to the SDK's
 * handleIntent, which calls onReq or onResp on this activity. When no API object exists,
 * startMainActivity is called instead; it is empty here so that subclasses can override it. onResp
 * turns each error code into an error message or a success. For a successful response of type 1,
 * auth packs the authorization fields into JSON for the callback.
 */
package com.zxy.ic2020.wxapi;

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
			if (WechatSDKLogic.getInstance(this).getWxAPI() == null) {
				startMainActivity();
			} else {
				WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(getIntent(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the one that
		// first started the activity.
		setIntent(intent);
		try {
			if (WechatSDKLogic.getInstance(this).getWxAPI() == null) {
				startMainActivity();
			} else {
				WechatSDKLogic.getInstance(this).getWxAPI().handleIntent(intent, this);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onResp(BaseResp resp) {
	    Log.d("ShareLogic", resp.toString());
	    // With no pending callback, the result is dropped and this screen closes.
	    if (null == WechatSDKLogic.getInstance(this).getCurrentCallbackContext()) {
			startMainActivity();
			finish();
			return;
		}
		// Each failure code sends a fixed message to error, and codes not listed fall to default.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("授权失败");
				break;
			case BaseResp.ErrCode.ERR_COMM:
				WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("普通错误");
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("发送失败");
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("微信不支持");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("用户点击取消并返回");
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Type 1 is handled as a login authorization; only this case is cast to
				// SendAuth.Resp inside auth.
				if (resp.getType() == 1) {
					auth(resp);
				} else {
					WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success();
				}
				break;
			default:
				WechatSDKLogic.getInstance(this).getCurrentCallbackContext().error("未知错误");
				break;
		}

		// The activity closes after the callback has been told the result.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the activity just closes.
		finish();
	}

	/**
	 * Hook for subclasses, called when no API object exists or when onResp finds no pending
	 * callback.
	 */
	protected void startMainActivity() {
	}

	protected void auth(BaseResp resp) {
		SendAuth.Resp authResp = (SendAuth.Resp) resp;
		Log.d("ShareLogic", authResp.toString());

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("code", authResp.code);
			jsonObject.put("state", authResp.state);
			jsonObject.put("country", authResp.country);
			jsonObject.put("lang", authResp.lang);
		} catch (JSONException e) {
			// If a put fails, the error is logged and the fields added before it still go to the
			// callback.
			Log.e("ShareLogic", e.getMessage());
		}

		// The callback is non-null here because onResp returns early when it is missing.
		WechatSDKLogic.getInstance(this).getCurrentCallbackContext().success(jsonObject);
	}
}
