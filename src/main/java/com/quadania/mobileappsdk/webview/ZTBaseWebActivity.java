/*
 * Shows one web page in a WebView built in code. A bottom bar holds close, back, forward and
 * refresh buttons, and a failure layer covers the page after a load error. onCreate reads the URL,
 * the game id and an optional orientation from intent extras, builds the layout, then calls
 * otherInit before loading loadUrl, so a subclass can change settings or replace the URL. After
 * each finished page the back and forward icons are redrawn from the WebView history, and the back
 * key walks that history before closing. Every layout, drawable and id is looked up by name at
 * runtime through ResourceUtil.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * WebView 页面，加载 WEB_URL，底部为关闭/后退/前进/刷新栏，加载失败时显示失败页；子类在 otherInit 中做额外设置或改写 loadUrl
 */
public class ZTBaseWebActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate: the page URL goes under WEB_URL, and an optional boolean
     * under WEB_ISLANDSCAPE.
     */
    public static String WEB_GAMEID = "web_gameid";
    public static String WEB_ISLANDSCAPE = "web_islandscape";
    public static String WEB_URL = "web_url";

    protected WebView webView;
    protected String gameId;
    /**
     * Holds the intent URL until otherInit runs, and may be replaced there. A null or empty value
     * leaves the WebView blank.
     */
    protected String loadUrl;
    private View failView;
    private View previousView;
    private View nextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gameId = intent.getStringExtra(WEB_GAMEID);
        loadUrl = intent.getStringExtra(WEB_URL);
        // Without the extra, the orientation is left unchanged. With it, true selects sensor
        // landscape and false selects sensor portrait.
        if (intent.hasExtra(WEB_ISLANDSCAPE)) {
            setRequestedOrientation(intent.getBooleanExtra(WEB_ISLANDSCAPE, false)
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在本 WebView
        webView.setWebViewClient(new WebViewClient() {
            // failView is assigned later in onCreate but before any load starts, so it is set by
            // the time this callback runs.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 主页面加载失败，盖上失败页
                failView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Each icon uses its _sel drawable when a move in that direction is possible and
                // its _nor drawable when not.
                previousView.setBackgroundResource(ResourceUtil.getDrawableId(ZTBaseWebActivity.this,
                        view.canGoBack() ? "evvenia_base_image_web_previous_sel" : "evvenia_base_image_web_previous_nor"));
                nextView.setBackgroundResource(ResourceUtil.getDrawableId(ZTBaseWebActivity.this,
                        view.canGoForward() ? "evvenia_base_image_web_next_sel" : "evvenia_base_image_web_next_nor"));
            }
        });
        // 网页与失败页叠放，底部栏在下
        FrameLayout content = new FrameLayout(this);
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The FrameLayout is passed only for layout params. The view is attached by the next
        // addView and stays hidden until an error.
        failView = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "evvenia_base_webview_load_fail"), content, false);
        failView.setVisibility(View.GONE);
        content.addView(failView);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the page area all the height the bottom bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "evvenia_base_webview_bottom"), root, false));
        setContentView(root);
        // These ids must exist in the inflated layouts. findViewById would otherwise return null,
        // and setting the listener would fail in onCreate.
        previousView = findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_previous"));
        nextView = findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_next"));
        previousView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_back")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_refresh")).setOnClickListener(this);
        // The retry view lives in the failure layout and shares the refresh branch of onClick.
        findViewById(ResourceUtil.getId(this, "evvenia_base_webview_retry_tv")).setOnClickListener(this);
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
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared one by one. Any clicked view that
        // is not close, back or forward falls through to the refresh branch.
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "evvenia_base_id_image_web_back")) {
            finish();
        } else if (id == ResourceUtil.getId(this, "evvenia_base_id_image_web_previous")) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == ResourceUtil.getId(this, "evvenia_base_id_image_web_next")) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else {
            // 刷新或失败页的重试
            failView.setVisibility(View.GONE);
            webView.reload();
        }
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
        // The WebView is destroyed before the Activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
