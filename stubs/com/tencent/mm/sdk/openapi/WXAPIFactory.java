// Stand-in for the WeChat SDK (not served): the sign-in service. The response comes in the intent's extras:
// "_wxapi_command_type" (int type), "_wxapi_baseresp_errcode" (int), and for type 1 (SendAuth.Resp) the strings
// "_wxapi_sendauth_resp_token" (code), "_wxapi_sendauth_resp_state", "_wxapi_sendauth_resp_country", "_wxapi_sendauth_resp_lang".
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (intent, handler) -> {
            Bundle b = intent.getExtras();
            if (b == null || !b.containsKey("_wxapi_command_type")) {
                return false;
            }
            int type = b.getInt("_wxapi_command_type");
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp r = new SendAuth.Resp();
                r.code = b.getString("_wxapi_sendauth_resp_token");
                r.state = b.getString("_wxapi_sendauth_resp_state");
                r.country = b.getString("_wxapi_sendauth_resp_country");
                r.lang = b.getString("_wxapi_sendauth_resp_lang");
                resp = r;
            } else {
                resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
            }
            resp.errCode = b.getInt("_wxapi_baseresp_errcode");
            handler.onResp(resp);
            return true;
        };
    }
}
