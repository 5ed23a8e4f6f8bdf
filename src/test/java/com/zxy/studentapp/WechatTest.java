/*
 * Opens the WeChat entry activities with response extras in an intent and checks what reaches the
 * JsCall stored in WechatSDKLogic. Each open replaces that stored call, so every case reads the
 * fresh call's results.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zxy.shiseido.wxapi.WXEntryActivity;
import com.zxy.shiseido.wxapi.WXPayEntryActivity;
import com.zxy.studentapp.business.share.WechatSDKLogic;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat answers reaching the JS call that waits for them. */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private JsCall call;

    /** Stores the waiting call (or none) and opens the activity as WeChat would, with its response. */
    private Activity open(Class<? extends Activity> c, boolean waiting, int type, int errCode) {
        call = new JsCall();
        WechatSDKLogic.getInstance(RuntimeEnvironment.getApplication()).setCurrentCallbackContext(waiting ? call : null);
        // The _wxapi_ extras carry the response: the command type, the error code, and the login
        // fields code, state, country and language.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c)
                .putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", errCode)
                .putExtra("_wxapi_sendauth_resp_token", "c1").putExtra("_wxapi_sendauth_resp_state", "s")
                .putExtra("_wxapi_sendauth_resp_country", "CN").putExtra("_wxapi_sendauth_resp_lang", "zh_CN");
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void successReachesCallback() throws Exception {
        Activity a = open(WXEntryActivity.class, true, 1, 0);
        JSONObject o = new JSONObject(call.last());
        assertEquals("c1", o.getString("code"));
        assertEquals("s", o.getString("state"));
        assertEquals("CN", o.getString("country"));
        assertEquals("zh_CN", o.getString("lang"));
        assertTrue(a.isFinishing());

        // Type 2 with no error gets a single OK result and no login fields.
        a = open(WXEntryActivity.class, true, 2, 0);
        assertEquals(1, call.results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), call.results.get(0).getStatus());
        assertTrue(a.isFinishing());
    }

    @Test
    public void errorsReachCallbackAsTexts() {
        // Each code maps to the text at the same index; -99 expects the last text.
        int[] codes = {-2, -1, -3, -4, -5, -99};
        String[] texts = {"用户点击取消并返回", "普通错误", "发送失败", "授权失败", "微信不支持", "未知错误"};
        for (int k = 0; k < codes.length; k++) {
            Activity a = open(WXEntryActivity.class, true, 1, codes[k]);
            // getStatus returns an int, so the expected status is compared by ordinal.
            assertEquals(PluginResult.Status.ERROR.ordinal(), call.results.get(0).getStatus());
            assertEquals(texts[k], call.last());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void droppedWithoutCallbackAndPayCloses() {
        // With no waiting call the response is dropped, yet the activity still finishes.
        assertTrue(open(WXEntryActivity.class, false, 1, 0).isFinishing());
        assertTrue(call.results.isEmpty());
        // The pay entry finishes even when opened with no response extras.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
