/*
 * Inherits all WeChat callback handling from EntryActivity unchanged, under another class name.
 */
package com.zxy.shiseido.wxapi;

public class WXEntryActivity extends EntryActivity {

}
