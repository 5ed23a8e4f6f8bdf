/*
 * The parent hands the intent to the SDK, and then this activity closes right after onCreate.
 */
package com.zxy.ic2020.wxapi;

import android.os.Bundle;

/**微信支付回调，不做处理直接关闭*/
public class WXPayEntryActivity extends EntryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

}
