/*
 * Runs the main login screen as a small state machine keyed on the visibility of the password
 * field. The first press of login queries the typed account; a found account reveals the password
 * field, and the next press does a passport login. A 404 for an all-digit account opens
 * LoginRegisterActivity with that number. Any of the three requests (query, login, guest) can ask
 * for an image check; showCaptcha then fetches a captcha, stores its id and reveals the input, and
 * later requests send that id with the typed answer. Successful logins hand their JSON and auth to
 * GiantUtil with GiantInvocation.UI.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpView.LoginPassportView;
import com.evvenia.gup.mvpView.MainGiantView;
import com.evvenia.gup.mvpmodel.ApiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.presenter.LoginPassportPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录首页（没有缓存帐号时由 GiantSdkApi.doLogin 打开）：输入帐号后查询，已有帐号在本页输入密码登录，
 * 不存在的手机号去注册（LoginRegisterActivity）；游客登录。服务端要求图形验证码（403）时显示验证码，
 * 重试时带上输入。登录成功后走 GiantUtil 的帐号保存和转换，由 ZTBaseApplication.clearActivity 关闭界面
 */
public class MainGiantActivity extends Activity implements MainGiantView, LoginPassportView {
    private final MainGiantPresenter mMainGiantPresenter = new MainGiantPresenter();
    private final LoginPassportPresenter mLoginPassportPresenter = new LoginPassportPresenter();
    private EditText mEtAccount;
    private EditText mEtPassword;
    private EditText mEtCaptcha;
    private ImageView mIvCaptcha;
    private TextView mTvTips;
    /**
     * Id of the captcha shown last. It stays null until the server first asks for a check, and
     * from then on it is sent with every query, password login and guest request.
     */
    private String mCaptchaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_main_login"));
        mEtAccount = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_et_account"));
        mEtPassword = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_et_password"));
        mEtCaptcha = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_et_captcha"));
        mIvCaptcha = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_iv_captcha"));
        mTvTips = findViewById(ResourceUtil.getId(this, "evvenia_gup_id_tv_tips"));
        findViewById(ResourceUtil.getId(this, "evvenia_gup_id_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(ResourceUtil.getId(this, "evvenia_gup_id_btn_guest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTips.setText("");
                // The guest request carries the current captcha id and input too, so a guest login
                // that triggered a captcha can be retried from the same button.
                mMainGiantPresenter.guestLogin(MainGiantActivity.this, getGuestData(MainGiantActivity.this), mCaptchaId, getCaptchaInput());
            }
        });
        mMainGiantPresenter.attachView(this);
        mLoginPassportPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        mMainGiantPresenter.detachView(false);
        mLoginPassportPresenter.detachView(false);
        super.onDestroy();
    }

    /**
     * 游客数据与接口游客登录相同：先取sp，没有再读本地文件
     */
    static String getGuestData(Context context) {
        String guestData = ZTSharedPrefs.getString(context, GiantConsts.GIANT_VISITOR_LOGIN_INFO);
        if (TextUtils.isEmpty(guestData)) {
            guestData = GiantAccountUtil.getVisitorFromFile(context);
        }
        return guestData;
    }

    private String getCaptchaInput() {
        // EditText.getText is never null, so this returns the trimmed text even while the captcha
        // field is still hidden.
        return mEtCaptcha.getText().toString().trim();
    }

    /**
     * 密码框未显示时查询帐号，显示后用帐号密码登录；帐号为空时只提示，不发请求
     */
    private void login() {
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            mTvTips.setText(ResourceUtil.getStringId(this, "evvenia_gup_login_tip_account_empty"));
            return;
        }
        mTvTips.setText("");
        // The password field's visibility is the only state that separates the two steps. It is
        // made visible in onLoginQuerySuccess and never hidden here, so after editing the account,
        // a press goes straight to a password login.
        if (mEtPassword.getVisibility() == View.VISIBLE) {
            // Unlike the account and captcha input, the password is not trimmed; the last two
            // arguments are null.
            mLoginPassportPresenter.passportLogin(account, mEtPassword.getText().toString(), mCaptchaId, getCaptchaInput(), null, null);
        } else {
            mMainGiantPresenter.queryLoginAccount(account, mCaptchaId, getCaptchaInput(), "86");
        }
    }

    /**
     * 显示服务端的提示并取一张新的图形验证码
     */
    private void showCaptcha(JSONObject json) {
        mTvTips.setText(json.optString("detail"));
        // The captcha is fetched directly through ApiModel, not through a presenter, and its
        // callback writes to this activity's views itself.
        ApiModel.getInstance().getCaptch(new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject response, String auth) {
                // The id is replaced only on success; if the fetch fails, the previous id, if any,
                // stays and is sent with the next request.
                mCaptchaId = response.optString("id");
                // The image field is Base64 text decoded with DEFAULT flags; decodeByteArray
                // returns null for bytes it cannot decode.
                byte[] image = Base64.decode(response.optString("image"), Base64.DEFAULT);
                mIvCaptcha.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                mIvCaptcha.setVisibility(View.VISIBLE);
                // The input is cleared because a typed answer belongs to the previous image.
                mEtCaptcha.setText("");
                mEtCaptcha.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int code, String msg) {
                mTvTips.setText(msg);
            }

            @Override
            public void onNetErrorResponse(Throwable ex) {
                mTvTips.setText(ZTException.ConnectException);
            }
        });
    }

    @Override
    public void onLoginQuerySuccess(JSONObject json, JSONArray array) {
        // 帐号存在：在本页输入密码
        mEtPassword.setVisibility(View.VISIBLE);
        mEtPassword.requestFocus();
    }

    @Override
    public void onLoginQueryFailure(int code, String msg) {
        // The account is read again from the field, so text changed while the query was running is
        // what gets checked and passed to registration.
        String account = mEtAccount.getText().toString().trim();
        // 帐号不存在且是手机号：去注册
        if (code == 404 && TextUtils.isDigitsOnly(account)) {
            Intent intent = new Intent(this, LoginRegisterActivity.class);
            intent.putExtra(LoginRegisterActivity.EXTRA_MOBILE, account);
            startActivity(intent);
        } else {
            // Any other failure code, or a 404 for an account with non-digit characters, only
            // shows the message.
            mTvTips.setText(msg);
        }
    }

    @Override
    public void onLoginQueryNetError(Throwable e) {
        mTvTips.setText(ZTException.ConnectException);
    }

    @Override
    public void onLoginQueryVerificationImage(int code, JSONObject json) {
        // All three image-check callbacks route to showCaptcha, and the code argument is ignored.
        showCaptcha(json);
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
        mTvTips.setText(ZTException.ConnectException);
    }

    @Override
    public void onGuestVerificationImage(int code, JSONObject json) {
        showCaptcha(json);
    }

    @Override
    public void onSuccess(JSONObject json, String auth) {
        // Password-login success goes to the same GiantUtil handling as registration; this
        // activity does not call finish itself.
        GiantUtil.loginSuccessData(GiantInvocation.UI, this, json, auth);
    }

    @Override
    public void onFailure(int code, String msg) {
        mTvTips.setText(msg);
    }

    @Override
    public void onNetError(Throwable e) {
        mTvTips.setText(ZTException.ConnectException);
    }

    @Override
    public void onVerificationImage(int code, JSONObject json) {
        showCaptcha(json);
    }
}
