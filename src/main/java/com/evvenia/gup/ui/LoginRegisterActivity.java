/*
 * Runs phone sign-up in two steps on one button. While mRegisterJson is null, the login button
 * registers with the SMS code; once the server returns an account without a password, the same
 * button sends the typed password instead. The send-code button requests a register SMS, and a
 * successful send starts a GiantCountTimer on that button. After settingPwd succeeds, login
 * finishes with the JSON and auth saved from registration.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantCountTimer;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginRegisterView;
import com.evvenia.gup.mvpView.SettingPasswordView;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.SettingPasswordPresenter;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;

import org.json.JSONObject;

/**
 * 手机号注册（登录）：获取短信验证码（按钮上倒计时）后注册。服务端返回的帐号还没有密码时先设置密码，
 * 设置成功后用注册返回的帐号完成登录
 */
public class LoginRegisterActivity extends Activity implements LoginRegisterView, SettingPasswordView {
    /**
     * Intent key for the phone number. MainGiantActivity fills it with account text it has checked
     * to be digits only.
     */
    public static final String EXTRA_MOBILE = "mobile";
    private final LoginRegisterPresenter mLoginRegisterPresenter = new LoginRegisterPresenter();
    private final SettingPasswordPresenter mSettingPasswordPresenter = new SettingPasswordPresenter();
    private String mMobile;
    private EditText mEtSmsCode;
    private EditText mEtPassword;
    private TextView mBtnSendCode;
    private TextView mTvTips;
    private GiantCountTimer mCountTimer;
    /** 注册返回的帐号（含token）和授权码，设置密码后用它们登录 */
    private JSONObject mRegisterJson;
    private String mRegisterAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_register"));
        // The extra is not checked, so a missing extra leaves mMobile null and it is passed to the
        // presenters as it is.
        mMobile = getIntent().getStringExtra(EXTRA_MOBILE);
        mEtSmsCode = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_et_sms_code"));
        mEtPassword = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_et_password"));
        mBtnSendCode = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_btn_send_code"));
        mTvTips = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_tv_tips"));
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTips.setText("");
                // The register SMS type is used both for the first request and for any resend
                // after the countdown.
                mLoginRegisterPresenter.getVerifierCode(mMobile, GiantConsts.SmsType.GIANT_SMS_REGISTER, null);
            }
        });
        findViewById(ResourceUtil.getId(this, "evvenia_gup_id_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTips.setText("");
                // mRegisterJson is only set in onRegisterSuccess when has_password is false, and
                // it is never cleared, so once set every later tap sends the password.
                if (mRegisterJson == null) {
                    // The SMS code is trimmed. The password below is not trimmed, so spaces typed
                    // in it are sent as part of it.
                    mLoginRegisterPresenter.mobileRegister(mMobile, mEtSmsCode.getText().toString().trim(), null, null);
                } else {
                    // The uid and auth sent here both come from the saved registration response,
                    // not from any current session state.
                    mSettingPasswordPresenter.settingPwd(mRegisterJson.optString("uid"), mRegisterAuth, null, mEtPassword.getText().toString());
                }
            }
        });
        mLoginRegisterPresenter.attachView(this);
        mSettingPasswordPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // The timer only exists after a send succeeded, so it can still be null here.
        if (mCountTimer != null) {
            mCountTimer.cancelTime();
        }
        mLoginRegisterPresenter.detachView(false);
        mSettingPasswordPresenter.detachView(false);
        super.onDestroy();
    }

    /**
     * 验证码已发送：按钮倒计时，结束前不能再点
     */
    @Override
    public void onSuccess(JSONObject json, String auth) {
        // Each successful send creates a new timer bound to the send button, and only the one
        // stored last is cancelled in onDestroy.
        mCountTimer = new GiantCountTimer(mBtnSendCode);
        mCountTimer.start();
    }

    @Override
    public void onRegisterSuccess(JSONObject json, String auth) {
        // optBoolean returns false when has_password is missing, so such a response goes to the
        // password step instead of logging in.
        if (json.optBoolean("has_password")) {
            GiantUtil.loginSuccessData(GiantInvocation.UI, this, json, auth);
        } else {
            // 新帐号还没有密码：先设置密码
            mRegisterJson = json;
            mRegisterAuth = auth;
            mEtPassword.setVisibility(View.VISIBLE);
            mEtPassword.requestFocus();
            mTvTips.setText(ResourceUtil.getStringId(this, "evvenia_gup_login_tip_set_password"));
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Failure leaves mRegisterJson and the field states as they are, so the user can retry the
        // same step.
        mTvTips.setText(msg);
    }

    @Override
    public void onNetError(Throwable e) {
        mTvTips.setText(ZTException.ConnectException);
    }

    @Override
    public void settingPwdSuccess(JSONObject json, String auth) {
        // The json and auth of this callback are ignored; login uses mRegisterJson and
        // mRegisterAuth, which were captured at registration.
        GiantUtil.loginSuccessData(GiantInvocation.UI, this, mRegisterJson, mRegisterAuth);
    }

    @Override
    public void settingPwdFailure(int code, String msg) {
        mTvTips.setText(msg);
    }

    @Override
    public void settingPwdError(Throwable e) {
        mTvTips.setText(ZTException.ConnectException);
    }
}
