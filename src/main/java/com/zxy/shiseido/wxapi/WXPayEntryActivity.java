/*
 * Runs EntryActivity's intent dispatch on create, then closes itself straight away.
 */
package com.zxy.shiseido.wxapi;

import android.os.Bundle;

public class WXPayEntryActivity extends EntryActivity{

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    finish();
  }

}
