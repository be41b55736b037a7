/*
 * In-app page for the web cashier, opened by DefaultPayStrategy with PAY_URL. A script bridge
 * named giantPay lets the page report an order state, which is mapped to a status code and passed
 * to PayPlatformSdk.callback. If the activity finishes while PayPlatformSdk still has its pending
 * flag raised, it reports a cancel itself. This means leaving the page without a result is still
 * answered.
 */
package com.evvenia.gup.payment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.api.PayPlatformSdk;

/**
 * 网页收银台。页面通过 giantPay.onPayResult(order_id, state) 返回订单状态，
 * paid 返回支付成功，cancel 返回取消，unpaid 继续等待
 */
public class WebPayActivity extends Activity {
    public static final String PAY_URL = "pay_url";
    /** 返回给 PayPlatformSdk 的状态，映射见 GiantSdkApi.onPayComplete */
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_CANCEL = 50;
    public static final int PAY_FAIL = 60;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and is the whole content view; it is destroyed in
        // onDestroy.
        mWebView = new WebView(this);
        setContentView(mWebView);
        // JavaScript must be on for the page to reach the giantPay bridge.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // The name giantPay must match the object the page script calls.
        mWebView.addJavascriptInterface(new PayJsObject(), "giantPay");
        mWebView.loadUrl(getIntent().getStringExtra(PAY_URL));
    }

    @Override
    protected void onDestroy() {
        // 没有收到收银台结果就离开（返回键等），按取消返回
        if (isFinishing() && PayPlatformSdk.getInstance().isSendmessge()) {
            PayPlatformSdk.getInstance().callback("取消支付", PAY_CANCEL, false);
        }
        // The WebView is destroyed only after the cancel check, so the bridge cannot deliver
        // anything after the callback.
        mWebView.destroy();
        super.onDestroy();
    }

    public class PayJsObject {
        @JavascriptInterface
        public void onPayResult(String orderId, final String state) {
            // WebView calls bridge methods off the UI thread, so the result is moved to the UI
            // thread before reaching PayPlatformSdk.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only paid and cancel produce a callback; orderId and any other state are
                    // ignored here.
                    if ("paid".equals(state)) {
                        PayPlatformSdk.getInstance().callback(null, PAY_SUCCESS);
                    } else if ("cancel".equals(state)) {
                        PayPlatformSdk.getInstance().callback("取消支付", PAY_CANCEL);
                    }
                }
            });
        }
    }
}
