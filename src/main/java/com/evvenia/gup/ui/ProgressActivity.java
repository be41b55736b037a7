/*
 * Attaches itself to an AccountSwitchPresenter and at once starts an auth-code login for the
 * AccountBean passed in the intent, showing only a progress layout and a tip line. Success hands
 * the result to GiantUtil and finishes the activity; failures keep it open and show the server
 * message.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONObject;

/**
 * 自动登录（只有一个缓存帐号时由 GiantSdkApi.doLogin 打开，extra "AccountBean"）：用该帐号的授权码登录，
 * 成功后关闭；失败时显示服务端的提示
 */
public class ProgressActivity extends Activity implements AccountSwitchView {
    private final AccountSwitchPresenter mAccountSwitchPresenter = new AccountSwitchPresenter();
    private TextView mTvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_progress"));
        mTvTips = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_tv_tips"));
        // The extra must be present. If it is missing, bean is null and the getAuthCode call below
        // throws; if it is another type, the cast throws before any request is made.
        AccountBean bean = (AccountBean) getIntent().getSerializableExtra("AccountBean");
        mAccountSwitchPresenter.attachView(this);
        mAccountSwitchPresenter.autoLoginAuth(bean.getAuthCode(), null, null);
    }

    @Override
    protected void onDestroy() {
        mAccountSwitchPresenter.detachView(false);
        super.onDestroy();
    }

    @Override
    public void onAuthLoginSuccess(JSONObject json, String auth) {
        GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, json, auth);
        // Unlike AccountSwitchActivity, this screen finishes itself right after handing the login
        // result on.
        finish();
    }

    @Override
    public void onAuthLoginFailure(int code, String msg) {
        mTvTips.setText(msg);
    }

    @Override
    public void onAuthLoginFailure(int code, String msg, JSONObject extra) {
        // The extra JSON is ignored; both failure overloads show only the message.
        mTvTips.setText(msg);
    }

    // 本页不做游客登录
    @Override
    public void onGuestSuccess(JSONObject json, String auth) {
    }

    @Override
    public void onGuestFailure(int code, String msg) {
    }

    @Override
    public void onGuestNetError(Throwable e) {
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject json) {
    }
}
