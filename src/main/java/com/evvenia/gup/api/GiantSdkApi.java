/*
 * Acts as the single entry point for the host game: it routes login, account switching, payment,
 * the floating view and user-center web pages to presenters, DBManager and web activities, then
 * reports results through ZTLibGiant or IZTLibBase message codes. Most methods use mActivity, so
 * onCreate or setActivity must run first, and onDestroy clears it. mInvocation is set to UI by
 * doLogin and to INTERFACE by login, getGaAccountList and sendMobileCode, and later web-page
 * launches pass it along. The static isActionSwitch flag is set by actionSwitch and read and reset
 * by the next doLogin.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.FloatView;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 起凡api
 */
public class GiantSdkApi {
    /**
     * Log tag used by the android.util.Log calls in doSwitch, login and the share-login callback.
     */
    private static final String TAG = "GiantSdkApi";

    /**
     * Private, so the holder below creates the only instance.
     */
    private GiantSdkApi() {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates INSTANCE, lazily and
     * thread-safely on the first getInstance call.
     */
    private static class SingletonHolder {
        private static GiantSdkApi INSTANCE = new GiantSdkApi();
    }

    /**
     * Callers in this file use getInstance() rather than this, but both refer to the same object.
     */
    public static GiantSdkApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 公共状态码
     */
    public static class GiantApiStatus {
        /**
         * Login codes are compared in onLoginComplete; LOGIN_SWITCH_CHANNEL_INFO (12) is also
         * handled by onSwitchComplete, which otherwise uses the SWITCH_ codes.
         */
        public final static int LOGIN_SUCCESS = 0;
        public final static int LOGIN_FAILE = 1;
        public final static int LOGIN_CANCLE = 2;
        public final static int LOGIN_SWITCH_CHANNEL_INFO = 12;
        public final static int LOGOUT_SUCCESS = 3;
        public final static int LOGOUT_FAILE = 4;
        public final static int LOGOUT_CANCLE = 5;
        public final static int PAY_SUCCESS = 6;
        public final static int PAY_FAILE = 7;
        public final static int PAY_CANCLE = 8;
        public final static int SWITCH_LOGIN_SUCCESS = 9;
        public final static int SWITCH_LOGIN_FAILE = 10;
        public final static int SWITCH_LOGIN_CANCLE = 11;
    }

    //开启悬浮球开关
    private static boolean isShowFloating = false;

    /**
     * Set by actionSwitch and cleared by doLogin after it opens the switch screen, so it affects
     * only the next doLogin, even when that call asks for auto login.
     */
    public static boolean isActionSwitch = false;

    /**
     * Host activity for every intent, SharedPreferences and DB call here; set by onCreate or
     * setActivity and nulled by onDestroy.
     */
    private Activity mActivity;

    /**
     * Defaults to UI; doSwitch branches on it, and gotoWebviewAc receives it on every web-page
     * launch.
     */
    private GiantInvocation mInvocation = GiantInvocation.UI;

    /**
     * Created lazily by showOrHideFloating, shown and hidden by onResume and onPause, and
     * destroyed in onDestroy.
     */
    private FloatView mFloatView;

    public GiantInvocation getmInvocation() {
        return mInvocation;
    }

    /**
     * 创建时候调用进行初始化
     */
    public void onCreate(Activity activity) {
        GLog.w("onCreate", "初始化操作");
        ZTMessage msg = new ZTMessage();
        try {
            // Stores the activity before anything else, because the payment init and the DB calls
            // below all read mActivity.
            GiantSdkApi.getInstance().setActivity(activity);

            // "1".equals also copes with a missing key: only the exact value "1" selects payment
            // mode 1, and any other value, including null, selects mode 0.
            if ("1".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                //支付初始化
                PayPlatformSdk.getInstance().initSDK(mActivity, 1);
            } else {
                //支付初始化
                PayPlatformSdk.getInstance().initSDK(mActivity, 0);
            }

            // Set to 0 before the DB steps; if deleteOLDDB or readFileDataToDB throws, the catch
            // overwrites it with -1.
            msg.errcode = 0;
            GiantAccountUtil.deleteOLDDB(mActivity);

            GiantAccountUtil.readFileDataToDB(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            msg.errcode = -1;
        }
        // Message code 8 is sent whether init succeeded or failed, and errcode tells the two
        // apart.
        ZTLibGiant.getInstance().sendMessage(8, msg);

    }


    /**
     * 登录操作
     *
     * @param isAutoLogin true自动登录
     */
    public void doLogin(boolean isAutoLogin) {
        // Resets the mode to UI, so later web pages opened from this flow get UI even after an
        // interface login call.
        mInvocation = GiantInvocation.UI;
        GLog.w("doLogin", "登录操作  ");
        try {

            // Overseas builds skip the local account cache and open web page type 7 with the auth
            // code of the uid saved in SharedPreferences.
            if (ZTGiantTools.isOverseas()) {
                GiantUtil.gotoWebviewAc(mActivity, "", 7, apiGetAuthCode(), mInvocation);
            } else {
                //判断是否有登录缓存 有跳过登录 无去登录
                List<AccountBean> beanList = DBManager.getInstance(mActivity).queryAll();
                int count = beanList.size();
                // No cached accounts means a fresh login screen (MainGiantActivity).
                if (count <= 0) {
                    Intent intent = new Intent();
                    intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
                    mActivity.startActivity(intent);
                } else {
                    //取出最新登录的帐号保存sp
                    String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                    // When SharedPreferences holds no uid, the last list entry (index count-1)
                    // becomes the current account; count > 0 already holds here.
                    if (TextUtils.isEmpty(uid) && beanList.size() > 0) {
                        AccountBean accountBean = beanList.get(count - 1);
                        GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                    }

                    // A pending switch or a non-auto login always shows the account list, and the
                    // flag is cleared after launching so the switch applies only once.
                    if (isActionSwitch || !isAutoLogin) {
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);

                        isActionSwitch = false;
                    } else {
                        // Auto login happens only with exactly one cached account. Example: count
                        // 1 opens ProgressActivity with that bean as the "AccountBean" extra,
                        // while count 3 with isAutoLogin opens AccountSwitchActivity.
                        if (isAutoLogin && beanList != null && count == 1) {
                            AccountBean bean = beanList.get(0);

                            //取出最新登录的帐号保存sp
                            GiantUtil.saveAccountIntoSP(mActivity, bean);
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.ProgressActivity");
                            intent.putExtra("AccountBean", bean);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed; no message reaches the caller.
            e.printStackTrace();
        }
    }


    /**
     * 切换账号操作
     */
    public void doSwitch() {
        //切换账号设置退登标记
        actionSwitch();
        // Interface mode wipes every cached account and the current SharedPreferences account,
        // then runs the DB-to-file step, which therefore sees the emptied table.
        if (mInvocation.equals(GiantInvocation.INTERFACE)) {
            GLog.w("doSwitch", "切换账号操作-INTERFACE");

            //清除所有缓存
            DBManager.getInstance(mActivity).deleteAll();
            //清除sp中的帐号信息
            GiantUtil.saveAccountIntoSPNull(mActivity);
            //保存缓存到本地
            GiantAccountUtil.readDBDateToFile(mActivity);

        } else {
            GLog.w("doSwitch", "切换账号操作-UI");
            // In UI mode only overseas builds open a page (type 7); otherwise only actionSwitch's
            // effects remain.
            if (ZTGiantTools.isOverseas()) {
                Log.i(TAG, "doSwitch: 海外版本");
                GiantUtil.gotoWebviewAc(mActivity, "", 7, apiGetAuthCode(), mInvocation);
            }
        }
    }

    /**
     * 登录成功接收Login预留
     */
    public void doConvertAccount(Activity activity, AccountBean bean) {
        GLog.w("doConvertAccount", "账号验证操作");
        // Builds the openid/token pair from the bean and hands it, with the bean, to GiantConvert.
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("openid", bean.getUid());
        extra.put("token", bean.getToken());
        GiantConvert.convertAccountLogin(activity, bean, extra);
    }

    /**
     * 支付操作
     */
    public void doPay(final GiantPayReq platform) {
        GLog.w("doPay", "支付操作");

        // The pay call is posted to mActivity's UI thread, so doPay can be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayPlatformSdk.getInstance().setLog();
                PayPlatformSdk.getInstance().pay(platform, new IPayCallback() {

                    @Override
                    public void onPayResp(int retCode, BasePayResq rsp) {
                        // The raw retCode goes to onPayComplete, along with the response's
                        // exception message and third-party order id.
                        GiantSdkApi.getInstance().onPayComplete(retCode, new UserPayRet(rsp.getExceptionMsg(), rsp.getOrder3rd()));
                    }
                });
            }
        });
    }

    /**
     * 退出操作
     */
    public void doQuit() {
        // Only logs; no other state changes.
        GLog.w("doQuit", "退出操作");

    }

    /**
     * 注销操作
     */
    public void doLogout() {
        // Only sets the SharedPreferences logout marker; doUserCenter reads it, and actionSwitch
        // sets the same key.
        GLog.w("doLogout", "注销操作");
        //退登标记量
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);
    }

    /**
     * 悬浮球开关
     *
     * @param isShow 显示隐藏
     */
    public void showOrHideFloating(boolean isShow) {
        // The view is built with whatever mActivity is current at the first call and then reused.
        if (mFloatView == null) {
            mFloatView = new FloatView(mActivity);
        }

        // Shows only when asked and IZTLibBase reports a logged-in user; every other case hides
        // it.
        if (isShow && IZTLibBase.getInstance().isLogined()) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
    }

    /**
     * 打开用户中心
     */
    public void doUserCenter() {
        GLog.w("doUserCenter", "用户中心操作  ");
        // Opens page type 0 only when logged in and the logout marker is unset; otherwise the call
        // does nothing and reports nothing.
        if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
            GiantUtil.gotoWebviewAc(mActivity, "", 0, apiGetAuthCode(), mInvocation);
        }
    }

    /**
     * Looks up the auth code stored for the uid in SharedPreferences; if the lookup throws, it
     * logs the error and returns "".
     */
    public String apiGetAuthCode() {
        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        return authCode;
    }


    /**
     * 离线自动
     */
    public void offlineLogin(Activity activity) {
        try {
            // The uid is read through the activity argument, while the DB is opened through
            // mActivity.
            String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);

            String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            // Hands the stored auth code to GiantRequestApi.authLogin; exceptions are only logged.
            new GiantRequestApi(activity).authLogin(authCode);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "offlineLogin异常 : " + e.toString());
        }
    }

    /**
     * 实名认证
     */
    public void realNameAuth(Activity activity) {
        String authCode = "";
        try {
            // Same uid-to-auth-code lookup as apiGetAuthCode; on failure authCode stays "".
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }

        String loginAccount = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME);
        // Real-name page is type 3 and receives the display name saved in SharedPreferences as its
        // account text.
        GiantUtil.gotoWebviewAc(activity, loginAccount, 3, authCode, mInvocation);
    }

    /**
     * Activity配置Activity 供外部调用
     */
    public void setActivity(Activity activity) {
        // Replaces the stored host activity; later intents and DB calls use this one.
        this.mActivity = activity;
    }

    /**
     * 接口登录
     *
     * @param type 0游客 1起凡帐号 2手机注册 3微信 4qq 5gp 6fb 7wb 9tt 10line 100授权行为
     */
    public void login(int type, Map<String, String> paramsMap) {

        Log.i("GiantSdkApi", "type=" + type);
        // Every call switches to interface mode, including type values that match no case and so
        // do nothing else (for example 8).
        mInvocation = GiantInvocation.INTERFACE;

        switch (type) {
            //游客
            case 0:
                // Guest data is read from SharedPreferences first, with the file copy as a
                // fallback when that is empty.
                String guestData = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "giant_visitor_login_info");
                if (TextUtils.isEmpty(guestData)) {
                    guestData = GiantAccountUtil.getVisitorFromFile(IZTLibBase.getInstance().getContext());
                }

                new MainGiantPresenter().guestLogin(GiantInvocation.INTERFACE, IZTLibBase.getInstance().getContext(), guestData, null, null);

                break;
            //账号登录1  注册2
            case 1:
            case 2:
                // A null paramsMap is treated like missing fields, so it ends in the empty-field
                // message below.
                String account = paramsMap != null ? paramsMap.get("account") : null;
                String password = paramsMap != null ? paramsMap.get("password") : null;
                if (StringUtils.isEmpty(account) || TextUtils.isEmpty(password)) {

                    // The message depends on the type, and break ends the call without any
                    // request.
                    if (type == 1) {
                        ZTLibGiant.sendGiantMessage(-1, "账号密码不能为空");
                    } else {
                        ZTLibGiant.sendGiantMessage(-1, "手机号验证码不能为空");

                    }
                    break;
                }

                if (type == 1) {
                    new LoginRegisterPresenter().passportLogin(GiantInvocation.INTERFACE, account, password, null, null, null, null);
                } else {
                    Log.i("GiantSdkApi", "2");

                    // Starts as ""; if the map lacks "nationCode", get returns null and that null
                    // is passed on.
                    String nationCode = "";
                    try {
                        if (paramsMap != null) {
                            nationCode = paramsMap.get("nationCode");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new LoginRegisterPresenter().mobileRegister(GiantInvocation.INTERFACE, account, password, nationCode, null);
                }

                break;
            //微信登录
            case 3:
                // Types 3 to 7, 9 and 10 each select a platform name, and the result comes back
                // through mMShareSDKCallback.
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformWX", mMShareSDKCallback);
                break;
            //qq登录
            case 4:
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformQQ", mMShareSDKCallback);

                break;
            //google登录
            case 5:
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformGP", mMShareSDKCallback);
                break;
            //Facebook登录
            case 6:
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformFB", mMShareSDKCallback);
                break;
            //微博登录
            case 7:
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformWB", mMShareSDKCallback);
                break;
            //tt登录
            case 9:
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformTT", mMShareSDKCallback);
                break;
            //line登录
            case 10:
                MShareSDK.getInstance().doLogin(mActivity, "MPlatformLINE", mMShareSDKCallback);
                break;
            case 100:
                String authCode = "";
                //判断是否有登录缓存 有跳过登录 无去登录
                List<AccountBean> accountBeans = DBManager.getInstance(mActivity).queryAll();
                // Only the last cached account is checked. Example: with three accounts, index 2's
                // auth code is used; if it is empty, "帐号不存在" is sent even when earlier accounts
                // have codes.
                if (accountBeans.size() > 0 && !TextUtils.isEmpty(accountBeans.get(accountBeans.size() - 1).getAuthCode())) {
                    authCode = accountBeans.get(accountBeans.size() - 1).getAuthCode();
                } else {
                    Log.e(TAG, "帐号不存在 ");
                    ZTLibGiant.sendGiantMessage(-1, "帐号不存在");
                    break;
                }

                //授权行为，无需回调
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                GiantSDKLog.getInstance().d("authcode login ,query authCode = " + authCode);
                break;
        }
    }

    /**
     * 获取db帐号信息
     */
    public String getGaAccountList() {
        // Also switches to interface mode and passes it to the queryAll overload.
        mInvocation = GiantInvocation.INTERFACE;
        List<AccountBean> beanList = DBManager.getInstance(mActivity).queryAll(mInvocation);

        if (beanList != null && beanList.size() > 0) {
            // Serializes the list as a Gson JSON array; a null or empty list yields "" instead.
            return new Gson().toJson(beanList);
        } else {
            return "";
        }
    }

    /**
     * 删除对应uid帐号信息
     */
    public void deleteAccountByUid(String uid) {

        try {

            // An empty or null uid is rejected with a -1 message before the DB is touched.
            if (TextUtils.isEmpty(uid)) {
                ZTLibGiant.sendGiantMessage(-1, "uid不能为空");
            } else {
                List<AccountBean> beanList = DBManager.getInstance(mActivity).queryAll();
                if (beanList != null && beanList.size() > 0) {

                    GiantSDKLog.getInstance().d("uid= " + uid);

                    // Deletes from the DB first, then clears the SharedPreferences account only if
                    // it was the uid just deleted.
                    DBManager.getInstance(mActivity).deleteByUID(uid);

                    //删除sp里面的
                    String spUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                    if (uid.equals(spUid)) {
                        GiantUtil.saveAccountIntoSPNull(mActivity);
                    }

                    // Runs after the delete, so the file step sees the table without that uid.
                    GiantAccountUtil.readDBDateToFile(mActivity);

                } else {
                    ZTLibGiant.sendGiantMessage(-1, "帐号列表为空");
                }
            }

        } catch (Exception e) {
            // Only a fixed text is logged; the exception itself and any caller message are
            // dropped.
            GiantSDKLog.getInstance().e("delete exception ");
        }

    }


    /**
     * 忘记密码
     */
    public void forgotPassword() {

    }

    /**
     * 服务协议和隐私模式
     */
    public String provisionAndPolicy() {
        // Returns the constant license URL without opening anything.
        return GiantConsts.WebViewUrl.URL_LICENSE;
    }

    public void sendMobileCode(String mobile, Map<String, String> dataMap) {
        // Switches to interface mode, like the other interface-style entry points.
        mInvocation = GiantInvocation.INTERFACE;
        ZTGiantCommonUtils.ZTLog.d("mobile = " + mobile);

        // Stays "" when dataMap is null; becomes null when the map lacks "nationCode".
        String nationCode = "";
        try {
            if (dataMap != null) {
                nationCode = dataMap.get("nationCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always requests the code with the register SMS type.
        new LoginRegisterPresenter().getVerifierCode(GiantInvocation.INTERFACE, mobile, GiantConsts.SmsType.GIANT_SMS_REGISTER, nationCode);
    }


    /**
     * 登录成功回调
     */
    public void onLoginComplete(GiantInvocation invocation, Activity activity, int code, AccountBean accountBean) {
        // LOGIN_SUCCESS converts the account and then closes every SDK activity via
        // ZTBaseApplication.
        if (code == GiantApiStatus.LOGIN_SUCCESS) {
            GiantSdkApi.getInstance().doConvertAccount(activity, accountBean);

            //关掉所有界面
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }

        } else if (code == GiantApiStatus.LOGIN_FAILE) {
            // Failure sends -1 with null text; LOGIN_CANCLE and any other code are ignored.
            ZTLibGiant.sendGiantMessage(-1, null);
        }else if (code == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO){
            // Channel-info code passes the bean's channel info straight to
            // GiantConvert.convertSuccess.
            GiantConvert.convertSuccess(invocation, activity,accountBean.getChannel_info(), accountBean);
        }

    }

    /**
     * 切换账号回调
     */
    public void onSwitchComplete(GiantInvocation invocation, Activity activity, int code, AccountBean accountBean) {
        ZTGiantCommonUtils.ZTLog.d("onSwitchComplete  切换账号回调 code = " + code);
        // Mirrors onLoginComplete but uses the SWITCH_ codes, while still sharing the
        // LOGIN_SWITCH_CHANNEL_INFO value 12.
        if (code == GiantApiStatus.SWITCH_LOGIN_SUCCESS) {
            GiantSdkApi.getInstance().doConvertAccount(activity, accountBean);

            //关掉所有界面
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }

        } else if (code == GiantApiStatus.SWITCH_LOGIN_FAILE) {
            ZTLibGiant.sendGiantMessage(-1, null);
        }else if (code == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO){
            GiantConvert.convertSuccess(invocation, activity,accountBean.getChannel_info(), accountBean);
        }
    }

    /**
     * 接收转换登录回调
     */
    public void onLoginConvertComplete(Activity activity, int code, ConvertAccountBean convertAccountBean) {
        //关掉所有界面
        if (ZTBaseApplication.getInstance() != null) {
            // Only closes activities; code and convertAccountBean are not read.
            ZTBaseApplication.getInstance().clearActivity();
        }


    }


    /**
     * 支付成功回调
     */
    public void onPayComplete(int code, UserPayRet userPayRet) {

        // Maps pay results to errcode on message code 3: PAY_SUCCESS gives 0, PAY_FAIL 1, the
        // literal 80 gives 3, PAY_CANCEL 4, and anything else -1.
        GLog.w("onPayFinish", "支付相关结果code : " + code + " 内容: " + userPayRet);

        // Branches are tested in order, so if any WebPayActivity constant equals 80, the earlier
        // branch wins.
        if (WebPayActivity.PAY_SUCCESS == code) {//成功
            ZTMessage msg = new ZTMessage();
            msg.errcode = 0;
            ZTLibGiant.getInstance().sendMessage(3, msg);
        } else if (WebPayActivity.PAY_FAIL == code) {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 1;
            ZTLibGiant.getInstance().sendMessage(3, msg);
        } else if (80 == code) {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 3;
            ZTLibGiant.getInstance().sendMessage(3, msg);
        } else if (WebPayActivity.PAY_CANCEL == code) {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 4;
            ZTLibGiant.getInstance().sendMessage(3, msg);
        } else {//失败
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            ZTLibGiant.getInstance().sendMessage(3, msg);
        }

    }

    /**
     * Activity生命周期调用
     */
    public void onResume() {
        // Shows the view without the login check that showOrHideFloating applies.
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    /**
     * Activity生命周期调用
     */
    public void onPause() {
        if (mFloatView != null) {
            mFloatView.hide();
        }

    }

    /**
     * Activity生命周期调用
     */
    public void onDestroy() {
        // Exceptions from destroy are swallowed, and if destroy throws, mFloatView is not nulled
        // because that assignment sits in the same try.
        try {
            if (mFloatView != null) {
                mFloatView.destroy();
            }
            mFloatView = null;
        } catch (Exception e) {
        }
        // Clearing the activity means setActivity or onCreate must run again before other calls.
        mActivity = null;
    }


    /**
     * Each outcome first calls onDestroy on MShareSDK's current platform; success forwards to
     * thirdLogin, while error and cancel send -1 with the platform's message.
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int requestCode, String json) {

            MShareSDK.getInstance().getmPlatform().onDestroy();
            Log.e(TAG, "onSuccess: actionId=" + requestCode + ",responseData=" + json);
            GiantSdkApi.getInstance().thirdLogin(requestCode, json);
        }

        @Override
        public void onError(int requestCode, String msg) {

            MShareSDK.getInstance().getmPlatform().onDestroy();
            ZTLibGiant.sendGiantMessage(-1, msg);
            Log.e(TAG, "onError: is=" + msg);
        }

        @Override
        public void onCancel(int requestCode, String msg) {
            MShareSDK.getInstance().getmPlatform().onDestroy();

            ZTLibGiant.sendGiantMessage(-1, msg);
        }
    };


    /**
     * 第三方登录
     *
     * @param actionId
     * @param loginData
     */
    public void thirdLogin(int actionId, final String loginData) {
        // ThirdLoginApi.thirdLogin does the server exchange, with this callback handling its
        // success and both failure overloads.
        ThirdLoginApi.thirdLogin(actionId, loginData, new ResponseCallback() {

            @Override
            public void onSuccess(int childCode, final JSONObject data, String method) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");

                if (!TextUtils.isEmpty(data.toString())) {
                    // The IZTLibBase context is cast to Activity, so it must be an Activity, or a
                    // ClassCastException is thrown.
                    GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), data, method);
                }

            }

            @Override
            public void onFailure(int childCode, String errorMsg, final JSONObject errData) {

                // Both failure overloads report -1 with the server text; errData and the codes are
                // not used.
                ZTLibGiant.sendGiantMessage(-1, errorMsg);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                ZTLibGiant.sendGiantMessage(-1, errorMsg);
            }
        });
    }

    /**
     * 绑定手机
     */
    public void bindPhone() {

        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            // Same uid-to-auth-code lookup; bindPhone then opens page type 5.
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }

        GiantUtil.gotoWebviewAc(mActivity, "", 5, authCode, mInvocation);
    }


    /**
     * 绑定gup type
     */
    public void bindGupType(Map<String, String> dataMap) {

        // A null or empty map does nothing at all.
        if (dataMap != null && dataMap.size() != 0) {
            // parseInt is outside any try: a missing or non-numeric "type" throws
            // NumberFormatException to the caller. Example: "5" opens page 5.
            int type = Integer.parseInt(dataMap.get("type"));

            String authCode = "";
            try {
                String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
            } catch (Exception e) {
                e.printStackTrace();
                GLog.e("giant", "doUserCenter异常 : " + e.toString());
            }

            GiantUtil.gotoWebviewAc(mActivity, "", type, authCode, mInvocation);
        }

    }
    /**
     * 用户中心功能，action_type指定跳转的页面
     */
    public void userCenterFunction(Map<String, String> dataMap){

        String authCode = "";
        try {
            String uid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }

        // Parsing and the map read are guarded: a null map or a non-numeric action_type is only
        // printed. Example: "3" opens page type 3.
        try {
            String type = dataMap.get("action_type");
            if (!TextUtils.isEmpty(type)){
                GiantUtil.gotoWebviewAc(mActivity, "", Integer.valueOf(type), authCode, mInvocation);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Prepares a switch by setting the doLogin flag, setting the logout marker, clearing accid,
     * and sending message code 7 with errcode 0 through IZTLibBase.
     */
    public void actionSwitch() {
        isActionSwitch = true;

        //退登标记量
        ZTSharedPrefs.putPair(mActivity, "giant_user_is_logout", true);

        //清除accid
        IZTLibBase.getUserInfo().set("accid", null);

        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;

        IZTLibBase.getInstance().sendMessage(7, msg);
    }

}
