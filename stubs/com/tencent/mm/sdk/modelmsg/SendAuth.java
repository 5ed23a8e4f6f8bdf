// Stand-in for the WeChat SDK (not served): the sign-in response.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
    public static class Resp extends BaseResp {
        public String code, state, country, lang;

        @Override
        public int getType() {
            return 1;
        }
    }
}
