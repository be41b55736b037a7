/*
 * Connects the base SDK class IZTLibBase to the GiantSdkApi singleton. Most overrides first run
 * the superclass version and then forward to GiantSdkApi for lifecycle, login, payment, account
 * center, toolbar and account actions. The login entry points store a login-way number in shared
 * preferences under "giant_user_login_ways" before logging in. Login and account switching check
 * connectivity first. Payment reads "config.payment.method" to decide how a GiantPayReq is built.
 * The static helpers report login and third-party bind results through the base instance's
 * sendMessage, using message types 1 and 33.
 */
package com.evvenia.gup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.utils.NetworkUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.Map;

import org.json.JSONObject;

public class ZTLibGiant extends IZTLibBase {


    /**
     * 发送登录相关消息
     *
     * @param what
     * @param errorStr
     */
    public static void sendGiantMessage(int what, String errorStr) {
        // Puts the caller's status code in errcode and adds "error" only for a non-empty errorStr,
        // so a null or "" errorStr gives a message with no error entry.
        ZTMessage msg = new ZTMessage();
        msg.errcode = what;
        if (!TextUtils.isEmpty(errorStr)) {
            msg.put("error", errorStr);
        }
        // Login-related results go out as message type 1, while both bind helpers below use type
        // 33.
        IZTLibBase.getInstance().sendMessage(1, msg);
    }

    /**
     * Forwards the msg the caller built, unchanged, as type 33, the same type the failure helper
     * uses. A receiver can tell success from failure only by the message contents.
     */
    public static void sendThirdBindSuccessMessage(int what, ZTMessage msg) {
        IZTLibBase.getInstance().sendMessage(33, msg);
    }

    /**
     * Builds its message the same way as sendGiantMessage, but sends it as type 33 so it pairs
     * with sendThirdBindSuccessMessage.
     */
    public static void sendThirdBindFailureMessage(int what, String errorStr) {
        ZTMessage msg = new ZTMessage();
        msg.errcode = what;
        if (!TextUtils.isEmpty(errorStr)) {
            msg.put("error", errorStr);
        }
        IZTLibBase.getInstance().sendMessage(33, msg);
    }

    @Override
    public void scanCodeLogin() {
        GLog.w("scanCodeLogin", "开始扫码登录");
        // Stores login way 25 before a non-automatic login. loginQuadaNia, switchAccountQuadaNia
        // and login(int, Map) store 1 instead.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways" , 25);
        login(false);
    }

    @Override
    public void logoutQuadania() {
        super.logoutQuadania();
        GiantSdkApi.getInstance().doLogout();
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // Gives GiantSdkApi the same activity the base class receives.
        GiantSdkApi.getInstance().setActivity(activity);
    }

    @Override
    public int getPlatform() {
        // Falls back to 1 when config.channel_id is missing, empty or not a number. For example,
        // "7" gives 7, while "abc" makes parseInt throw and the empty catch keeps 1. Any other
        // throw while reading the value also leaves 1.
        int channel = 1;
        try {
            String channel_id = getUserInfo().get("config.channel_id");
            if (!TextUtils.isEmpty(channel_id)) {
                channel = Integer.parseInt(channel_id);
            }
        } catch (Throwable tr) {
        }
        return channel;
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    @Override
    public String getChannelSDKVersion() {
        return "1.2.3_2019052011";
    }

    @Override
    public void initQuadaNia(String gameId, String appName, boolean isLandScape, IZTListener listener) {
        super.initQuadaNia(gameId, appName, isLandScape, listener);
        // In debug mode, stores true under the key returned by GLog.getLogAll().
        if (IZTLibBase.getInstance().getDebugMode()) {
            ZTSharedPrefs.putPair(mActivity, GLog.getLogAll(), true);
        }

        // The stored account info is checked for this gameId before GiantSdkApi and MShareSDK are
        // set up with mActivity. After that, the saved language string is passed to
        // setLocalLanguage.
        GiantAccountUtil.checkStoreAccountInfo(gameId);
        GiantSdkApi.getInstance().onCreate(mActivity);
        MShareSDK.initSdk(mActivity);
        String language = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().setLocalLanguage(language);
        }

    }

    @Override
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
        super.loginQuadaNia(zoneId, zoneName, isAutoLogin);
        GLog.w("loginQuadaNia", "开始登录 - isAutoLogin : " + isAutoLogin);
        // Records login way 1, then runs the private connectivity-checked login with the caller's
        // isAutoLogin flag.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways" , 1);
        login(isAutoLogin);
    }

    @Override
    public void switchAccountQuadaNia() {
        super.switchAccountQuadaNia();
        // Switches only when the base reports a logged-in user and the stored flag
        // giant_user_is_logout is false. Otherwise nothing happens beyond the superclass call.
        if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(mActivity, "giant_user_is_logout")) {
            ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways" , 1);
            switchAccount();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void postPayQuadaNia() {
        // The request is built one of two ways. A payment method of "1" copies the product id,
        // product name, game id and order id from ZTPayInfo. Any other value, including a missing
        // one, reads order fields from the pay info's JSON extra.
        ZTPayInfo payInfo = getPayInfo();
        try {
            GiantPayReq mGiantPayReq;
            String payment_method = getUserInfo().get("config.payment.method");
            if ("1".equals(payment_method)) {
                Log.e("giant", "----google paly支付");
                mGiantPayReq = new GiantPayReq();
                mGiantPayReq.setProductId(payInfo.getProductId());
                mGiantPayReq.setProductName(payInfo.getProductName());
                mGiantPayReq.setAppid(payInfo.getGameId());
                mGiantPayReq.setOrder3rd(payInfo.getOrderId());
            } else {
                Log.e("giant", "----默认官方支付");
                JSONObject extra = payInfo.getJsonExtra();
                // getString and getInt throw JSONException when a key is absent, so every field
                // from appid to sign is required. A missing field jumps to the catch, and doPay is
                // never reached.
                String appid = extra.getString("appid");
                Log.i("giant", "The apppid is" + appid);
                String pid = extra.getString("pid");
                String timestamp = extra.getString("timestamp");
                String notify = extra.getString("notify");
                String uid = extra.getString("uid");
                String fee = extra.getString("fee");
                String order3rd = extra.getString("order3rd");
                // viewtype is read as an int and turned into text; for example, 2 becomes "2".
                String viewtype = extra.getInt("viewtype") + "";
                String version = extra.getString("v");
                String sign = extra.getString("sign");
                mGiantPayReq = new GiantPayReq(appid, pid, timestamp, null, notify, uid, fee, order3rd, viewtype, version,
                        sign);
                // subject and paypeople are optional and are set only when the extra contains
                // them.
                if (extra.has("subject")) {
                    mGiantPayReq.setSubject(extra.getString("subject"));
                }
                if (extra.has("paypeople")) {
                    mGiantPayReq.setPaypeople(extra.getString("paypeople"));
                }
            }

            GiantSdkApi.getInstance().doPay(mGiantPayReq);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("ZTLibGiant-postPayQuadaNia", "exception : " + e.toString());
            // Any exception while building the request or inside doPay is reported as message type
            // 3 with errcode -1.
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            sendMessage(3, msg);
        }
    }


    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        GiantSdkApi.getInstance().onResume();
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();

        GiantSdkApi.getInstance().onPause();
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();

        GiantSdkApi.getInstance().onDestroy();
    }

    @Override
    public void quitQuadaNia() {
        super.quitQuadaNia();

        GiantSdkApi.getInstance().doQuit();
    }

    @Override
    public void payOrderQuadaNia(ZTPayInfo mZTPayInfo) {
        // Adds nothing to the base behaviour, and neither does payQuadaNia below.
        super.payOrderQuadaNia(mZTPayInfo);
    }

    @Override
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        return super.payQuadaNia(payInfo);
    }

    @Override
    public void enterCenterQuadaNia() {
        super.enterCenterQuadaNia();
        // Opens the account center through GiantSdkApi after the base step. isHasCenterQuadaNia
        // reports this feature as present.
        GiantSdkApi.getInstance().doUserCenter();
    }

    @Override
    public boolean isHasCenterQuadaNia() {
        //是否支持账号中心功能
        return true;
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        //是否支持切换帐号功能
        return true;
    }

    @Override
    public void toolBarQuadaNia() {
        super.toolBarQuadaNia();

        // Shows the floating view here, and hideToolBar hides it with false; in both cases the
        // base step runs first.
        GiantSdkApi.getInstance().showOrHideFloating(true);
    }

    @Override
    public void hideToolBar() {
        super.hideToolBar();

        GiantSdkApi.getInstance().showOrHideFloating(false);
    }


    @Override
    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
                              Map<String, Object> map) {
        super.loginOkQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, map);
        // The optional map is only logged here. The role data reaches nothing but the superclass,
        // and the same holds for the two role methods below.
        if (map != null) {
            GLog.d("loginOkQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName,
                                 Map<String, Object> map) {
        super.createRoleQuadaNia(roleId, roleName, roleLevel, zoneId, zoneName, map);
        if (map != null) {
            GLog.d("createRoleQuadaNia  map = " + map.toString());
        }
    }

    @Override
    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, String level,
                                  Map<String, Object> map) {
        super.roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, level, map);
        if (map != null) {
            GLog.d("roleLevelUpQuadaNia  map = " + map.toString());
        }
    }

    // 登陆
    private void login(boolean isAutoLogin) {
        // Used by scanCodeLogin and loginQuadaNia. With no connection it shows the
        // ZTException.ConnectException toast and returns without calling doLogin, so no login
        // result comes from this path.
        if (!NetworkUtils.isConnected()) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, ZTException.ConnectException);
        } else {
            GiantSdkApi.getInstance().doLogin(isAutoLogin);
        }
    }

    /**
     * 切换帐号
     */
    private void switchAccount() {
        // Same connectivity guard as login, but it starts doSwitch.
        if (!NetworkUtils.isConnected()) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, ZTException.ConnectException);
        } else {
            GiantSdkApi.getInstance().doSwitch();
        }
    }

    @Override
    public GiantUserInfo getLoginUserInfo() {
        // Always returns a non-null object. When not logged in, the fields keep GiantUserInfo's
        // defaults. If a read throws partway, the fields set before the exception are kept and the
        // rest stay at their defaults.
        GiantUserInfo mGiantUserInfo = new GiantUserInfo();
        if (isLogined()) {
            // 已登录时返回下列的参数
            try {
                mGiantUserInfo.setAccid(IZTLibBase.getUserInfo().get("accid"));
                // Channel comes from getPlatform, so it falls back to 1 in the same cases.
                mGiantUserInfo.setChannel(getPlatform());
                mGiantUserInfo.setSign(IZTLibBase.getUserInfo().get("sign"));
                mGiantUserInfo.setToken(IZTLibBase.getUserInfo().get("token"));
                mGiantUserInfo.setEntity(IZTLibBase.getUserInfo().get("entity"));
                mGiantUserInfo.setExtraData(IZTLibBase.getUserInfo().get("extra_data"));
                mGiantUserInfo.setGaplaySign(IZTLibBase.getUserInfo().get("gaplaySign"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mGiantUserInfo;
    }

    @Override
    public boolean isHasOfflineLogin() {
        return true;
    }

    @Override
    public void offlineLogin() {
        super.offlineLogin();
        // Offline login and real-name auth (below) both hand mActivity to GiantSdkApi after the
        // base step.
        GiantSdkApi.getInstance().offlineLogin(mActivity);
    }

    @Override
    public boolean isHasRealNameAuth() {
        return true;
    }

    @Override
    public void realNameAuth() {
        super.realNameAuth();
        GiantSdkApi.getInstance().realNameAuth(mActivity);
    }

    @Override
    public void login(final int type, final Map<String, String> extraData) {
        super.login(type, extraData);
        // Records login way 1 for this typed login path as well.
        ZTSharedPrefs.putPair(mActivity, "giant_user_login_ways" , 1);
        // If the permission groups are not all granted, the user is asked first. Both the granted
        // and denied callbacks call GiantSdkApi.login with the same arguments, so login goes ahead
        // either way. The only difference is when it starts.
        if(!PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.PHONE")){
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("login", "onGranted");
                    GiantSdkApi.getInstance().login(type, extraData);
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("login", "onDenied");
                    GiantSdkApi.getInstance().login(type, extraData);
                }
            });
        }else{
            GiantSdkApi.getInstance().login(type, extraData);
        }
    }

    /**
     * 获取账户列表
     * @return
     */
    @Override
    public String getGaAccountList() {
        return GiantSdkApi.getInstance().getGaAccountList();
    }

    @Override
    public void sendMobileCode(final String mobile, final Map<String, String> extraData) {
        super.sendMobileCode(mobile, extraData);
        // Uses the same permission pattern as login(int, Map). The code is requested whether or
        // not permission is granted.
        if(!PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.PHONE")){
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("sendMobileCode", "onGranted");
                    GiantSdkApi.getInstance().sendMobileCode(mobile, extraData);
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("sendMobileCode", "onDenied");
                    GiantSdkApi.getInstance().sendMobileCode(mobile, extraData);
                }
            });
        }else{
            GiantSdkApi.getInstance().sendMobileCode(mobile, extraData);
        }
    }

    /**
     * 根据用户id删除对用户数据
     * @param extraData
     */
    public static void deleteAccountByUid(Map<String, String> extraData){
        // extraData must be non-null. If there is no "uid" key, null is passed on as the uid.
        String uid = extraData.get("uid");
        GiantSdkApi.getInstance().deleteAccountByUid(uid);
    }



    /**
     * 绑定手机号
     * @param extraData
     */
    public static void bindPhone(Map<String, String> extraData){
        // Nothing from extraData is used; the phone-binding flow starts with no arguments.
        GiantSdkApi.getInstance().bindPhone();
    }

    /**
     * 第三方绑定
     * @param extraData
     */
    public static void bindGupType(Map<String, String> extraData){
        // The whole caller map is handed to bindGupType. Its result comes back through the type 33
        // bind messages above.
        GiantSdkApi.getInstance().bindGupType(extraData);
    }

    /**
     *修改密码
     * @param extraData
     */
    public static void setPassword(Map<String, String> extraData){
        // Writes action_type "4" into the caller's map and overwrites any earlier value, so the
        // map must be mutable. userCenterFunction gets every other entry unchanged.
        extraData.put("action_type","4");
        GiantSdkApi.getInstance().userCenterFunction(extraData);
    }

    /**
     * 判断是否支持修改密码
     * @param extraData
     * @return
     */
    public static boolean isHasSetPassword(Map<String, String> extraData){
        try {
            // Returns true only when the stored user level is 1 or 2. Any other level, or any
            // exception while reading it, gives false, and extraData is never looked at.
            int level = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);
            if (level == 2 || level == 1) {
               return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * 判断是否支持绑定手机号
     * @return
     */
    public static boolean isHasBindPhone(Map<String, String> extraData){
        // Always true, whatever extraData holds.
        return true;
    }

}
