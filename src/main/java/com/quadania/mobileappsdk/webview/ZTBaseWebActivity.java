package com.quadania.mobileappsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 全屏 WebView 页面，加载 WEB_URL；子类在 otherInit 中做额外设置或改写 loadUrl
 */
public class ZTBaseWebActivity extends Activity {
    public static String WEB_GAMEID = "web_gameid";
    public static String WEB_ISLANDSCAPE = "web_islandscape";
    public static String WEB_URL = "web_url";

    protected WebView webView;
    protected String gameId;
    protected String loadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gameId = intent.getStringExtra(WEB_GAMEID);
        loadUrl = intent.getStringExtra(WEB_URL);
        if (intent.hasExtra(WEB_ISLANDSCAPE)) {
            setRequestedOrientation(intent.getBooleanExtra(WEB_ISLANDSCAPE, false)
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在本 WebView
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        otherInit();
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * 子类扩展点，在加载页面之前调用
     */
    public void otherInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先在网页历史中后退，没有历史时关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
