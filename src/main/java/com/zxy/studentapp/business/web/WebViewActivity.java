/*
 * Shows a web page with a title bar in a Tencent SDK WebView, taking the URL and title from the
 * launching Intent. Each navigation is checked: URLs matched by isJumpUrl end the activity and
 * return the URL to the caller in the result Intent, and URLs containing sectionType=3 are
 * forwarded to JavaScript through AndroidUtilsController. The back key walks the WebView history
 * before closing. onDestroy detaches and destroys the WebView before the injected views are reset.
 */
package com.zxy.studentapp.business.web;

import static com.zxy.studentapp.common.constants.StatusConstants.SPECAIL_URL;
import static com.zxy.studentapp.common.constants.StatusConstants.WEB_DISPLAY_TITLE;
import static com.zxy.studentapp.common.constants.StatusConstants.WEB_DISPLAY_URL;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.utils.AndroidUtilsController;
import com.zxy.studentapp.common.view.TitleView;

/**
 * 搭建 腾讯浏览器加载插件
 */
public class WebViewActivity extends Activity {

    @InjectView(R.id.title)
    TitleView titleView;

    @InjectView(R.id.common_webview)
    WebView commonWebview;

    String url = "";
    String title = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_webview_layout);
        // Injection has to follow setContentView, because the title and WebView fields are looked
        // up in the inflated layout.
        ButterKnife.inject(this);
        titleView.getMoreView().setVisibility(View.INVISIBLE);
        titleView.getBackView().setOnClickListener(view -> finish());
        // getStringExtra returns null for a missing extra, so url and title can be null here; the
        // catch only guards against failures reading the Intent.
        try {
            Intent intent = getIntent();
            url = intent.getStringExtra(WEB_DISPLAY_URL);
            title = intent.getStringExtra(WEB_DISPLAY_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView.setTitle(title);

        commonWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checked on every navigation the WebView hands to the client, including link
                // clicks inside the page.
                if (isJumpUrl(url)) {
                    Intent data = new Intent();
                    data.putExtra(SPECAIL_URL , url);
                    // Result code 0 is Activity.RESULT_CANCELED, so the caller has to look for the
                    // special_url extra and not rely on the result code.
                    setResult(0 , data);
                    finish();
                }else if(url.contains("sectionType=3")){
                    AndroidUtilsController.andUtilPlugin.sendMessageToJS(url);
                }
                // Both branches still fall through to the default handling after their own action.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        commonWebview.setWebChromeClient(new WebChromeClient());

        commonWebview.getSettings().setJavaScriptEnabled(true);
        commonWebview.getSettings().setDomStorageEnabled(true);
        commonWebview.getSettings().setUseWideViewPort(true);
        commonWebview.getSettings().setLoadWithOverviewMode(true);

        commonWebview.loadUrl(url);
    }

    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is none does it close the
        // activity, and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && commonWebview.canGoBack()) {
            commonWebview.goBack();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否需要跳转到对应的界面
     *
     * @param url 要加载的地址
     * @return 需要跳转时返回 true
     */
    private boolean isJumpUrl(String url) {
        boolean result = false;
        // Plain substring tests, so a matching path anywhere in the URL, including the query
        // string, triggers the jump.
        if (url.contains("/study/subject/detail") || url.contains("/study/course/detail") || url.contains("/exam/exam-detail/")
                || url.contains("/study/task/") || url.contains("/exam/research-activity/") || url.contains("/activity/gensee/detail/")
                || url.contains("/exam/paper/")) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // WebView内存释放
        if (commonWebview != null) {
            // The WebView is removed from its parent before being destroyed, so the layout no
            // longer holds it.
            ViewParent parent = commonWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(commonWebview);
            }
            commonWebview.stopLoading();
            commonWebview.getSettings().setJavaScriptEnabled(false);
            commonWebview.clearHistory();
            commonWebview.clearView();
            commonWebview.removeAllViews();
            commonWebview.destroy();
        }
        super.onDestroy();
        // Clears the injected view fields after the activity has been torn down.
        ButterKnife.reset(this);
    }
}
