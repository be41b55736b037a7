/*
 * Builds one clickable row per cached account from DBManager, in stored order. A row logs in with
 * that account's auth code through AccountSwitchPresenter; the guest button logs in through
 * AccountListPresenter with guest data taken from MainGiantActivity. The activity is attached as
 * view to both presenters, and results come back through the AccountSwitchView callbacks.
 * Successes hand the JSON and auth to GiantUtil with GiantInvocation.UI, while failures only set
 * text in mTvTips.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpView.AccountSwitchView;
import com.evvenia.gup.presenter.AccountListPresenter;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.PhoneAccountUtils;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;

import org.json.JSONObject;

/**
 * 帐号切换（手动登录、多个缓存帐号或切换帐号时由 GiantSdkApi.doLogin 打开）：列出缓存的帐号（手机号打码），
 * 点选后用它的授权码登录；游客登录；其他帐号去登录首页
 */
public class AccountSwitchActivity extends Activity implements AccountSwitchView {
    private final AccountSwitchPresenter mAccountSwitchPresenter = new AccountSwitchPresenter();
    private final AccountListPresenter mAccountListPresenter = new AccountListPresenter();
    private TextView mTvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_account_switch"));
        mTvTips = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_tv_tips"));
        LinearLayout llAccounts = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_ll_accounts"));
        // The list is read once, on the main thread, while the screen is built; accounts saved
        // later only appear when the activity is created again.
        for (final AccountBean bean : DBManager.getInstance(this).queryAll()) {
            TextView item = (TextView) getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_account_item"), llAccounts, false);
            // Accounts with a mobile number show it formatted by PhoneAccountUtils; a null or
            // empty mobile falls back to view_name.
            item.setText(TextUtils.isEmpty(bean.getMobile()) ? bean.getView_name() : PhoneAccountUtils.getFormatPhoneNum(bean.getMobile()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTvTips.setText("");
                    // Each listener captures its own final bean, so a click logs in with the auth
                    // code of the row that was tapped; the two trailing arguments are null.
                    mAccountSwitchPresenter.autoLoginAuth(bean.getAuthCode(), null, null);
                }
            });
            llAccounts.addView(item);
        }
        findViewById(ResourceUtil.getId(this, "evvenia_gup_id_btn_guest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old tip is cleared before each request so an earlier error is not left on
                // screen while the new one runs.
                mTvTips.setText("");
                // No captcha id or input is ever sent from this screen; both are passed as null.
                mAccountListPresenter.guestLogin(AccountSwitchActivity.this, MainGiantActivity.getGuestData(AccountSwitchActivity.this), null, null);
            }
        });
        findViewById(ResourceUtil.getId(this, "evvenia_gup_id_btn_other_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSwitchActivity.this, MainGiantActivity.class));
            }
        });
        mAccountSwitchPresenter.attachView(this);
        mAccountListPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        mAccountSwitchPresenter.detachView(false);
        mAccountListPresenter.detachView(false);
        super.onDestroy();
    }

    @Override
    public void onAuthLoginSuccess(JSONObject json, String auth) {
        // The activity is passed as context, and this screen does not call finish itself.
        GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, json, auth);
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

    @Override
    public void onGuestSuccess(JSONObject json, String auth) {
        GiantUtil.vistorLoginOK(GiantInvocation.UI, this, json, auth);
    }

    @Override
    public void onGuestFailure(int code, String msg) {
        mTvTips.setText(msg);
    }

    @Override
    public void onGuestNetError(Throwable e) {
        // Network errors show the fixed ZTException.ConnectException text, not the exception's own
        // message.
        mTvTips.setText(ZTException.ConnectException);
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject json) {
        // Only the server's detail text is shown. Unlike MainGiantActivity, no captcha image is
        // fetched here, so a retry from this screen sends null captcha values again.
        mTvTips.setText(json.optString("detail"));
    }
}
