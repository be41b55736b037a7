/*
 * Base class for a game SDK's platform adapters. It keeps one process-wide instance of a concrete
 * subclass, picked at runtime from a properties asset, plus static user-info and pay-info objects
 * that its methods read and write. newInstance loads the asset into the user info and creates the
 * subclass named by "config.sdk.class". initQuadaNia then records the app id, orientation and
 * listener, picks a factory listener and starts a background service. Results reach the integrator
 * through a main-looper Handler: sendMessage queues a typed ZTMessage, and dispatch adds data to
 * message 1 and 3 payloads before calling IZTListener.onFinished. Most lifecycle and feature
 * methods only log or return defaults; optional plugins are reached by reflection, and their
 * errors are swallowed.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.QuadaNiaFactory;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.ZTPayIntf;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

@Keep
public abstract class IZTLibBase extends IZTLibBaseExtend {
    /**
     * Log tag prefix; public and non-final, so any code can reassign it.
     */
    public static String TAG = "base-1.2.3:";
    private static final String FRAMEWORK_VERSION = "1.2.3";
    /**
     * Numeric form of the framework version, the digits of 1.2.3 joined, returned by
     * getFrameworkCode.
     */
    private static final long FRAMEWORK_VERSION_CODE = 123;

    /**
     * Base default returned by getChannelSDKVersion; that method is not final, so a subclass can
     * report its own value.
     */
    private static final String CHANNEL_SDKVERSION = "0.0.0";
    /**
     * Shared by every method through getUserInfo. It is created and filled from the config asset
     * in loadConfigProperties, so it stays null, and most methods here fail, until newInstance has
     * run.
     */
    private static ZTUserInfo mInstanceUserInfo = null;
    /**
     * Holds the caller's own ZTPayInfo object from the latest payQuadaNia call, not a copy. It is
     * null until the first payment; dispatch of message 3 reads order and product ids from it.
     */
    private static ZTPayInfo mInstancePayInfo = null;

    /**
     * Both debug flags are set together by enableDebugMode, or by initQuadaNia when the config has
     * a non-empty "config.log"; nothing in this class resets them.
     */
    private boolean isPrintLog = false;
    private boolean isPrintLogGame = false;

    /**
     * Set in initQuadaNia. Messages dispatched before that reach only the subclass hook and are
     * then dropped.
     */
    protected IZTListener mListener = null;
    /**
     * Volatile so that the unlocked read in getInstance sees the instance that
     * loadConfigProperties assigned on another thread.
     */
    static volatile IZTLibBase mInstanceLib;
    /**
     * Guarded by the instance lock through getAndSetPaying and clearPaying. Only the SDK-side
     * order path of payQuadaNia sets it.
     */
    private boolean paying = false;

    /**
     * Chosen in initQuadaNia, so SDK-side payments in payQuadaNia need initQuadaNia to have run
     * first.
     */
    protected QuadaNiaListener mGameListener;
    protected String mAppName;
    /**
     * Stored by the deprecated setter; nothing else in this class reads it.
     */
    protected int mTencentLoginType;
    /**
     * Set by newInstance or setActivity, or lazily by getContext/getActivity. Other methods read
     * the field directly, so one of those must have run before they are called.
     */
    protected Activity mActivity;
    protected boolean mIsLandScape;
    /**
     * Assigned only by setActivity.
     */
    protected Activity mLoginActivity;
    /**
     * Assigned only by newInstance, and only when an instance already exists at that point.
     */
    protected Activity mGameActivity;

    @Deprecated
    public void setTencentLoginType(int type) {
        mTencentLoginType = type;
    }

    // 分发消息并回调给接入方监听器
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // The base Handler dispatch runs first. It runs posted Runnables, such as the one in
            // payQuadaNia, and handleMessage. After that come the subclass hook and the listener. A
            // posted Runnable has no ZTMessage in obj, so it never reaches the listener.
            super.dispatchMessage(msg);
            try {
                // Runs for every dispatched message, posted Runnables included. Its exceptions are
                // caught, so a failing hook cannot block delivery to the listener.
                ztBaseDispatchMessage(msg);
                Log.e(IZTLibBase.TAG, "dispatchMessage: " + msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("giant", "dispatchMessage exception");
            }

            // With no listener, or with a payload that is not a ZTMessage, the message ends here.
            if (mListener != null) {
                if (msg.obj instanceof ZTMessage) {
                    ZTMessage data = (ZTMessage) msg.obj;

                    try {
                        // Message 1 is reported as a buried point: status "0" on success, or "-1"
                        // with the JSON payload on failure. Errors are ignored, so reporting can
                        // never stop delivery.
                        if (data.errcode == 0 && 1 == msg.what) {
                            ZTBuriedPoint.clientBuriedPoint8001("1", "0", "0", "");
                        } else if (data.errcode != 0 && 1 == msg.what) {
                            ZTBuriedPoint.clientBuriedPoint8001("1", "0", "-1", data.getJson_obj().toString());
                        }
                    } catch (Exception e) {
                    }

                    // A successful message 1 gets device model, device id, IP and MAC added to its
                    // payload before the listener sees it.
                    if (data.errcode == 0 && 1 == msg.what) {
                        try {
                            data.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                            data.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                            data.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                            data.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (3 == msg.what) {
                        // A pay result ends the running payment, so the next SDK-side order may start.
                        clearPaying();
                        try {
                            // Empty ids are sent as "" instead of being left out. If no payment
                            // has been stored yet, mInstancePayInfo is null and the Throwable
                            // catch skips both fields.
                            data.put("order_id", TextUtils.isEmpty(mInstancePayInfo.getOrderId()) ? ""
                                    : mInstancePayInfo.getOrderId());
                            data.put("product_id", TextUtils.isEmpty(mInstancePayInfo.getProductId()) ? ""
                                    : mInstancePayInfo.getProductId());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    ZTGiantCommonUtils.ZTLog.out("libBaseHandler",
                            "dispatchMessage, what:" + msg.what + ", errcode: " + data.errcode);
                    if (data.getJson_obj() != null) {
                        ZTGiantCommonUtils.ZTLog.out("libBaseHandler", "message: " + data.getJson_obj().toString());
                    }

                    // The listener gets the type code, error code and JSON; for example,
                    // quitQuadaNia arrives as (4, 0, payload).
                    mListener.onFinished(msg.what, data.errcode, data.getJson_obj());
                }
            }
        }
    };

    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    public long getFrameworkCode() {
        return FRAMEWORK_VERSION_CODE;
    }

    public String getChannelSDKVersion() {
        return CHANNEL_SDKVERSION;
    }

    /**
     * Final, so subclasses cannot change it. It turns on both flags at once, and getDebugMode and
     * getDebugModeGame then both return true.
     */
    public final void enableDebugMode() {
        isPrintLog = true;
        isPrintLogGame = true;
        Log.d("giant", "调用开启日志方法【enableDebugMode】 ： " + isPrintLogGame);
    }

    public final boolean getDebugMode() {
        return isPrintLog;
    }

    public final boolean getDebugModeGame() {
        return isPrintLogGame;
    }

    public boolean isLandscape() {
        return mIsLandScape;
    }

    /**
     * On first use with no activity set, the top activity is cached into mActivity, so later
     * direct reads of the field see it too. getActivity below follows the same rule.
     */
    public final Context getContext() {
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
        }
        return this.mActivity;
    }

    public final Activity getActivity() {
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
        }
        return this.mActivity;
    }

    public final String getAppName() {
        return this.mAppName;
    }

    /**
     * Callable from any thread. The message is queued to the main-looper handler. Type codes sent
     * in this class: 3 pay result, 4 quit, 7 logout, 19 order id, 25 scan-code login.
     */
    public final void sendMessage(int msgType, ZTMessage data) {
        Message msg = libBaseHandler.obtainMessage();
        msg.what = msgType;
        msg.obj = data;
        libBaseHandler.sendMessage(msg);
    }

    public Handler getBaseHandler() {
        return libBaseHandler;
    }

    /**
     * Empty hook. It runs on the main thread for every message before the listener is called;
     * subclasses may override it.
     */
    public void ztBaseDispatchMessage(Message msg) {
    }

    /**
     * Test-and-set under the instance lock: returns the previous flag and always leaves it set, so
     * only the first caller sees false. The flag stays set until clearPaying runs when a message 3
     * (pay result) is dispatched.
     */
    private synchronized boolean getAndSetPaying() {
        boolean ret = paying;
        if (!paying) {
            paying = true;
        }
        return ret;
    }

    /**
     * Public, so any caller can release the flag. Dispatch of message 3 also calls it.
     */
    public synchronized void clearPaying() {
        paying = false;
    }

    /**
     * Called on the main thread: after the order-id message in the caller-order path, or from
     * payEnd type 0 in the SDK-side path.
     */
    protected abstract void postPayQuadaNia();

    /**
     * Default null. convertPayParams copies it into pay info that has no adapter.
     */
    public String getAdapter() {
        return null;
    }

    /**
     * Stored as "channel_id" in shared prefs, used as the pay channel id when none is given, and
     * reported in getLoginUserInfo.
     */
    public abstract int getPlatform();

    @Deprecated
    public static synchronized void delInstance() {
        // Clears all three statics. After this, getInstance and getUserInfo return null until
        // newInstance runs again.
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
    }

    public static ZTUserInfo getUserInfo() {
        return mInstanceUserInfo;
    }

    public static ZTPayInfo getPayInfo() {
        return mInstancePayInfo;
    }

    /**
     * Sets the current and login activity; the game activity is left unchanged.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        mLoginActivity = activity;
    }

    /**
     * Each successful call replaces the previous user info, so calling newInstance again drops
     * values such as accid or charid set since the last call.
     */
    private static void newUserInfoInstance() {
        try {
            Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTUserInfo").newInstance().get();
            if (obj instanceof ZTUserInfo) {
                mInstanceUserInfo = (ZTUserInfo) obj;
            }
            Log.d("giant", "mInstanceUserInfo=" + mInstanceUserInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a library instance exists after config loading. Each optional step
     * below (hook, data SDK, HTTP client) is wrapped on its own, so one failing does not skip the
     * rest.
     */
    public static boolean newInstance(Activity ac) {
        Log.d("giant", "BGAME_调用方法 : 调用newInstance方法");
        loadConfigProperties();
        Utils.init(ac);
        // Runs after loadConfigProperties, so an instance created by that call also receives this
        // activity.
        if (mInstanceLib != null) {
            mInstanceLib.mActivity = ac;
            mInstanceLib.mGameActivity = ac;
        }
        try {
            // getMethod finds only a public no-arg method named onCreateGame. When it is absent,
            // or no instance exists, the exception is swallowed.
            Method onCreateGameMethod = getInstance().getClass().getMethod("onCreateGame");
            if (onCreateGameMethod != null) {
                onCreateGameMethod.invoke(getInstance());
            }
        } catch (Exception e) {

        }
        try {
            // Catching Throwable lets the app run without the data SDK class on the classpath.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", ac)
                    .method("hookApplicationCallbacks", ac);
        } catch (Throwable e) {
        }
        try {
            ZTHttpService.initZtHttpClient(null, ac.getApplication());
        }catch (Throwable e){
        }
        if (mInstanceLib == null) {
            return false;
        }
        return true;
    }

    /**
     * Never creates an instance; only loadConfigProperties does. With none loaded, it logs under
     * the class lock and returns null.
     */
    public static IZTLibBase getInstance() {
        IZTLibBase mLibBase = mInstanceLib;
        if (mLibBase == null) {
            synchronized (IZTLibBase.class) {
                mLibBase = mInstanceLib;
                if (mLibBase == null) {
                    Log.e("giant", "IZTLibBase mInstanceLib null ");
                }
            }
        }
        return mLibBase;
    }

    /**
     * Every key in the properties asset becomes a user-info entry. For example, a non-empty
     * "config.log" later turns on debug logging in initQuadaNia, and "config.sdk.class" names the
     * subclass to create.
     */
    private static void loadConfigProperties() {
        newUserInfoInstance();
        try (InputStream inputStream = Utils.getApp().getAssets().open("ztsdk_config.properties")) {
            Properties pro = new Properties();
            pro.load(inputStream);
            // A missing or unreadable asset is only printed, and the user info keeps just its
            // defaults.
            mInstanceUserInfo.putAll(pro);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The subclass is created only once; later calls keep the existing instance.
        if (mInstanceLib == null) {
            try {
                Object obj = ReflectUtils.reflect(mInstanceUserInfo.get("config.sdk.class")).newInstance().get();
                // An object that is not an IZTLibBase is ignored, so mInstanceLib stays null and
                // newInstance returns false.
                if (obj instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) obj;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires newInstance first, since it reads user info and uses mActivity. The start and end
     * times frame the whole setup for the duration log.
     */
    public void initQuadaNia(String app_id, String app_name, boolean screen_ori, IZTListener listener) {
        long startTime = System.currentTimeMillis();
        // Any non-empty value under "config.log" counts as enabled.
        if (!TextUtils.isEmpty(getUserInfo().get("config.log"))) {
            isPrintLog = true;
            isPrintLogGame = true;
        }
        mAppName = app_name;
        mIsLandScape = screen_ori;
        mListener = listener;
        ZTGiantCommonUtils.ZTLog.i("initQuadaNia", "初始化接口被调用 。。。");
        ZTGiantCommonUtils.ZTLog.i("initQuadaNia", "版本号：" + getFrameworkVersion() + " 渠道SDK版本：" + getChannelSDKVersion());

        // The game id is kept both in memory and in shared prefs; the channel id is stored as the
        // decimal string of getPlatform().
        getUserInfo().set("game_id", app_id);
        ZTSharedPrefs.putPair(mActivity, "game_id", app_id);
        ZTSharedPrefs.putPair(mActivity, "channel_id", String.valueOf(getPlatform()));
        ZTDeviceUtil.doDevice(mActivity);
        PluginUtils.doPlugin(mActivity, app_id, screen_ori);

        ZTGiantCommonUtils.ZTLog.i("initQuadaNia", "开始解析版本号...");
        // Game ids "5008" and "5010" get factory listener 3. Every other id gets 4, and payQuadaNia
        // later uses that listener for SDK-side orders.
        if ("5008".equals(app_id) || "5010".equals(app_id)) {
            mGameListener = QuadaNiaFactory.getInstance(3);
            ZTGiantCommonUtils.ZTLog.i("initQuadaNia", "接入的版本是: " + 3);
        } else {
            mGameListener = QuadaNiaFactory.getInstance(4);
            ZTGiantCommonUtils.ZTLog.i("initQuadaNia", "接入的版本是: " + 4);
        }

        // 启动访问接口和后台service
        ZTBaseUtils.startup(app_id, mActivity);
        // A failure to start the service is ignored, and initialization still completes.
        try {
            mActivity.startService(new Intent(mActivity, GiantRemoteService.class));
        } catch (Exception e) {

        }
        long endTime = System.currentTimeMillis();
        GiantSDKLog.getInstance().d("initQuadaNia 耗时：" + (endTime - startTime) + " ms");
    }

    /**
     * The base records only the login time in shared prefs and logs the thread id; the zone and
     * auto-login arguments are not used here.
     */
    public void loginQuadaNia(String zoneid, String zname,
                            boolean isAutoLogin) {
        ZTSharedPrefs.putPair(mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));
        ZTGiantCommonUtils.ZTLog.out("loginQuadaNia", "开始调用登陆方法  ,线程id: " + Thread.currentThread().getId());
    }

    /**
     * Stores role and zone under the keys that convertPayParams and payments read later
     * ("charname", "zoneId", "zoneName"). roleAttr is ignored in the base.
     */
    public void loginOkQuadaNia(String charid, String charname, String charlevel,
                              String zoneid, String zname, Map<String, Object> roleAttr) {
        try {
            ZTGiantCommonUtils.ZTLog.out("loginOkQuadaNia", "开始调用 登陆成功方法 ");
            getUserInfo().set("charid", charid);
            getUserInfo().set("charname", charname);
            getUserInfo().set("charlevel", charlevel);
            getUserInfo().set("zoneId", zoneid);
            getUserInfo().set("zoneName", zname);
        } catch (Throwable e) {
        }
    }

    /**
     * Same as the six-argument form with roleAttr set to null.
     */
    public void loginOkQuadaNia(String charid, String charname, String charlevel,
                              String zoneid, String zname) {
        loginOkQuadaNia(charid, charname, charlevel, zoneid, zname, null);
    }

    /**
     * Writes the same five user-info keys as loginOkQuadaNia.
     */
    public void createRoleQuadaNia(String charid, String charname,
                                 String charlevel, String zoneid, String zname, Map<String, Object> roleAttr) {
        try {
            ZTGiantCommonUtils.ZTLog.out("createRoleQuadaNia", "调用创建角色 ");
            getUserInfo().set("charid", charid);
            getUserInfo().set("charname", charname);
            getUserInfo().set("charlevel", charlevel);
            getUserInfo().set("zoneId", zoneid);
            getUserInfo().set("zoneName", zname);
        } catch (Throwable e) {
        }
    }

    public void createRoleQuadaNia(String charid, String charname,
                                 String charlevel, String zoneid, String zname) {
        createRoleQuadaNia(charid, charname, charlevel, zoneid, zname, null);
    }

    /**
     * The level argument is stored under "charlevel".
     */
    public void roleLevelUpQuadaNia(String charid, String charname,
                                  String zoneid, String zname, String level, Map<String, Object> roleAttr) {
        try {
            ZTGiantCommonUtils.ZTLog.out("roleLevelUpQuadaNia", "调用角色升级 ");
            getUserInfo().set("charid", charid);
            getUserInfo().set("charname", charname);
            getUserInfo().set("charlevel", level);
            getUserInfo().set("zoneId", zoneid);
            getUserInfo().set("zoneName", zname);
        } catch (Throwable e) {
        }
    }

    /**
     * Converts the level with String.valueOf, so 12 becomes "12", then delegates with roleAttr set
     * to null.
     */
    public void roleLevelUpQuadaNia(String charid, String charname,
                                  String zoneid, String zname, int level) {
        try {
            roleLevelUpQuadaNia(charid, charname, zoneid, zname, String.valueOf(level), null);
        } catch (Exception e) {

        }
    }

    public void payOrderQuadaNia(ZTPayInfo mZTPayInfo) {

    }

    /**
     * Login state is only the presence of accid in the user info. logoutQuadania clears it back to
     * null.
     */
    public boolean isLogined() {
        return getUserInfo().get("accid") != null;
    }

    @Deprecated
    public void saveZoneId(String openId, String gameId, String zoneId) {
    }

    @Deprecated
    public void getZoneIdforServices(String openId, String gameId, ZTNetCallBack iCallBack) {
    }

    @Deprecated
    public void bindMobileQuadaNia() {
        Log.d("giant", "bind mobile quadania");
    }

    /**
     * The update is posted to the UI thread, so the user info changes only after this method has
     * returned.
     */
    @Deprecated
    public void setZoneId(final String zoneId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUserInfo().set("zoneId", zoneId);
                ZTGiantCommonUtils.ZTLog.out("setZoneId", "设置区id,  zoneId : " + zoneId);
            }
        });
    }

    /**
     * The path depends on whether the caller supplied an order id. With an id, the result is true
     * even if sending fails, because failure arrives as message 3 with errcode 5. Without one, the
     * result is false when not logged in or when an SDK-side payment is already running.
     */
    public boolean payQuadaNia(final ZTPayInfo payInfo) {
        boolean ret = true;
        ZTGiantCommonUtils.ZTLog.out("payQuadaNia(ZTPayInfo payInfo)", "开始调用支付方法");
        if (!TextUtils.isEmpty(payInfo.getOrderId())) {
            ZTGiantCommonUtils.ZTLog.out("payQuadaNia", "接入方下单,提供订单号...     start");
            // Stored before anything else, so a later message 3 carries this order's ids.
            mInstancePayInfo = payInfo;
            try {
                if (payInfo.getJsonExtra() != null) {
                    mInstancePayInfo.setJsonExtra(payInfo.getJsonExtra());
                    ZTGiantCommonUtils.ZTLog.d("payQuadaNia", "订单参数： " + payInfo.getJsonExtra() + "order_id" + payInfo.getOrderId());
                }
                final String order_id = payInfo.getOrderId();
                if (order_id == null || order_id.length() == 0) {
                    ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10001", "创建订单失败：订单号不能为空");
                    ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "创建订单失败：订单号不能为空");

                    ZTMessage msg = new ZTMessage();
                    msg.errcode = 5;
                    msg.put("error", "创建订单失败");
                    sendMessage(3, msg);
                } else {
                    mInstancePayInfo.setOrderId(order_id);
                    // Deferred to the main-thread handler. Inside the Runnable, sendMessage only
                    // queues what 19, so postPayQuadaNia runs before the listener receives the
                    // order_id message.
                    libBaseHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 0; //OK
                            msg.put("order_id", order_id);
                            sendMessage(19, msg);
                            postPayQuadaNia();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception in this path becomes message 3 with errcode 5; its dispatch also
                // clears the paying flag.
                e.printStackTrace();
                ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "支付异常：" + e.getMessage());
                ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10002", "创建订单失败：订单号不能为空");

                ZTMessage msg = new ZTMessage();
                msg.errcode = 5;
                msg.put("error", "创建订单失败");
                sendMessage(3, msg);
            }
            ZTGiantCommonUtils.ZTLog.out("payOrderQuadaNia", "接入方下单,提供订单号 。。。end");
        } else {
            ZTGiantCommonUtils.ZTLog.out("payQuadaNia", "sdk下单...     start");
            // The login check comes first, so a logged-out call does not set the paying flag.
            if (!isLogined()) ret = false;
            else if (getAndSetPaying()) ret = false;
            else {
                // mInstancePayInfo is the caller's object, so convertPayParams fills its empty
                // fields in place.
                mInstancePayInfo = payInfo;
                convertPayParams(payInfo);
                // Passes this instance as the library, and a callback that continues the flow
                // through postPayQuadaNia.
                mGameListener.payQuadaNia(mActivity, mInstancePayInfo, this, new ZTPayIntf() {
                    @Override
                    public void payStart() {
                    }

                    @Override
                    public void payEnd(int type) {
                        // Only payEnd type 0 continues to postPayQuadaNia. Other types end here
                        // without any listener message from this class.
                        if (type == 0) {
                            postPayQuadaNia();
                        }
                    }
                });
            }
        }
        return ret;
    }

    public void toolBarQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("giant", "show toolbar quadania");
    }

    public void hideToolBar() {
        ZTGiantCommonUtils.ZTLog.out("giant", "hide toolbar quadania");
    }

    /**
     * Default false; the game shows its own quit confirmation unless a subclass overrides this.
     */
    public boolean isHasQuitDialog() {
        ZTGiantCommonUtils.ZTLog.out("isHasQuitDialog",
                "是否有第三方渠道的退出确认弹出框接口被调用。。。");
        // 用来判断渠道是否有自带的退出确认界面，如果没有需要在游戏中弹窗
        return false;
    }

    public boolean isHasSwitchAccountQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("isHasSwitchAccountQuadaNia", "是否有切换账号接口被调用。。。");
        return false;
    }

    public boolean isHasCenterQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("isHasCenterQuadaNia", "是否有用户中心接口被调用。。。");
        return false;
    }

    public void switchAccountQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("switchAccountQuadaNia", "开始切换账号  ");
    }

    public void enterCenterQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("enterCenterQuadaNia", "开始调用用户中心方法");
    }

    /**
     * The base reports quit success at once as message 4 with errcode 0.
     */
    public void quitQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("quitQuadaNia", "退出方法 quitQuadaNia 被调用");
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        sendMessage(4, msg);
    }

    /**
     * Clearing accid makes isLogined false right away; the stored account id is blanked before
     * message 7 is queued.
     */
    public void logoutQuadania() {
        ZTGiantCommonUtils.ZTLog.out("logoutQuadania", "注销接口被调用 。。。");
        getUserInfo().set("accid", null);
        ZTSharedPrefs.putPair(mActivity, "covert_accid", "");
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        sendMessage(7, msg);
    }

    @Deprecated
    public void onCreateQuadaNia() {
    }

    public void onPauseQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onPause", "生命周期方法 onPause 被调用");
    }

    public void onStopQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStop", "生命周期方法 onStop 被调用");
    }

    public void onStartQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStart", "生命周期方法 onStart 被调用");
    }

    public void onRestartQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onRestart", "生命周期方法 onRestart 被调用");
    }

    public void onResumeQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onResume", "生命周期方法 onResume 被调用");
    }

    @Deprecated
    public void onSaveInstanceStateQuadaNia(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceStateQuadaNia", "生命周期方法 onSaveInstanceStateQuadaNia 被调用");
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode,
                                                 String[] permissions, int[] grantResults) {
        ZTGiantCommonUtils.ZTLog.out("onRequestPermissionsResultQuadaNia",
                "生命周期方法 onRequestPermissionsResultQuadaNia 被调用");
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        ZTGiantCommonUtils.ZTLog.out("onWindowFocusChangedQuadaNia",
                "生命周期方法 onWindowFocusChangedQuadaNia 被调用");
    }

    public void onSaveInstanceState(Bundle bundle) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceState", "生命周期方法 onSaveInstanceState 被调用");
    }


    public void onConfigurationChangedQuadaNia(Configuration configuration) {
        ZTGiantCommonUtils.ZTLog.out("giant", "onConfigurationChanged quadania");
    }

    /**
     * Tells an optional payment SDK to release its resources; if that class is absent, the
     * exception is only printed.
     */
    public void destroyQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("destroyQuadaNia", "生命周期方法 destroyQuadaNia 被调用  ");
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk")
                    .method("getInstance")
                    .method("onDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the activity result to an optional share SDK; any error is ignored.
     */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        ZTGiantCommonUtils.ZTLog.out("onActivityResult", " 方法 onActivityResult 被调用");
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK")
                    .method("getInstance")
                    .method("getmPlatform")
                    .method("handleResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {

        }
    }

    /**
     * Forwards the new intent to the same share handler, with request and result codes set to 0.
     */
    public void onNewIntentQuadaNia(Intent intent) {
        ZTGiantCommonUtils.ZTLog.out("onNewIntent", " 方法 onNewIntent 被调用");
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK")
                    .method("getInstance")
                    .method("getmPlatform")
                    .method("handleResult", 0, 0, intent);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {

        }
    }

    /**
     * Needs a public method on the current instance that takes a single JSONObject; failures are
     * only printed.
     */
    @Deprecated
    public void callMethodByName(String method, JSONObject param_json) {
        try {
            java.lang.reflect.Method targetMethod = getInstance().getClass().getMethod(method,
                    JSONObject.class);
            targetMethod.invoke(getInstance(), param_json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public boolean isDisplayGameDialog() {
        return false;
    }

    @Deprecated
    public void isHasJoinQQGroup() {
        String gameId = getUserInfo().get("game_id");
        int platform = getPlatform();
        ZTBaseUtils.isHasJoinQQGroup(gameId, platform);
    }


    @Deprecated
    public void joinQQGroup() {
        ZTBaseUtils.joinQQGroup(mActivity);
    }


    @Deprecated
    public void antiAddictionQueryQuadaNia() {

    }


    @Deprecated
    public void openBBSZTGame(String gameId, String channelId) {
        ZTBaseUtils.openBBSZTGame(mActivity, gameId, channelId, isLogined());
    }


    @Deprecated
    public void isHasWaiGua(String gameId, int platform) {
        ZTBaseUtils.isHasWaiGua(mActivity, gameId, platform);
    }

    /**
     * The base does not support scan-code login: it reports errcode -1 as message 25 through the
     * current instance's handler.
     */
    public void scanCodeLogin() {
        ZTMessage ztmsg = new ZTMessage();
        ztmsg.errcode = -1;
        getInstance().sendMessage(25, ztmsg);
    }

    /**
     * Returns an empty object when not logged in. The fields come from shared prefs, and an
     * exception leaves the ones already set in place.
     */
    @Deprecated
    public GiantUserInfo getLoginUserInfo() {

        GiantUserInfo mGiantUserInfo = new GiantUserInfo();

        if (isLogined()) {
            try {
                mGiantUserInfo.setAccid(ZTSharedPrefs.getString(mActivity, "covert_accid"));
                mGiantUserInfo.setChannel(getPlatform());
                mGiantUserInfo.setSign(ZTSharedPrefs.getString(mActivity, "sign"));
                mGiantUserInfo.setToken(ZTSharedPrefs.getString(mActivity, "token"));
                mGiantUserInfo.setEntity(ZTSharedPrefs.getString(mActivity, "giant_entity"));
            } catch (Exception e) {

            }

        }
        return mGiantUserInfo;
    }

    /**
     * Only empty fields are filled, from user info or platform defaults. Example: with no zone id
     * given and loginOkQuadaNia earlier storing zoneId "101", the pay info gets zone id "101".
     */
    private void convertPayParams(ZTPayInfo payInfo) {
        if (TextUtils.isEmpty(payInfo.getAdapter()))
            mInstancePayInfo.setAdapter(getAdapter());

        if (TextUtils.isEmpty(payInfo.getChannelId()))
            mInstancePayInfo.setChannelId("" + getPlatform());

        if (TextUtils.isEmpty(payInfo.getServerName()))
            mInstancePayInfo.setServerName(getUserInfo().get("zoneName"));

        if (TextUtils.isEmpty(payInfo.getZoneId()))
            mInstancePayInfo.setZoneId(getUserInfo().get("zoneId"));

        if (TextUtils.isEmpty(payInfo.getCharName()))
            mInstancePayInfo.setCharName(getUserInfo().get("charname"));

        if (TextUtils.isEmpty(payInfo.getGameId()))
            mInstancePayInfo.setGameId(getUserInfo().get("game_id"));

        if (TextUtils.isEmpty(payInfo.getOpenid()))
            mInstancePayInfo.setOpenid(getUserInfo().get("accid"));

        // The account comes from "networkaccount" when the last login type was "network";
        // otherwise from "account", and only if that is non-empty.
        if (TextUtils.isEmpty(payInfo.getAccount())) {
            if (ZTSharedPrefs.getString(mActivity, "lastlogintype").equals("network")) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "networkaccount"));
            } else {
                String account = ZTSharedPrefs.getString(mActivity, "account");
                if (!TextUtils.isEmpty(account)) {
                    mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "account"));
                }
            }
        }

        ZTGiantCommonUtils.ZTLog.out("convertPayParams", "convertPayParams...     end");
    }

    /**
     * 是否支持断线重连，true表示支持，false表示不支持
     */
    public boolean isHasOfflineLogin() {
        return false;
    }

    public void offlineLogin() {
        ZTGiantCommonUtils.ZTLog.out("offlineLogin", "断线重连操作");
    }

    /**
     * 是否支持实名认证，true表示支持，false表示不支持
     */
    public boolean isHasRealNameAuth() {
        return false;
    }

    public void realNameAuth() {
        ZTGiantCommonUtils.ZTLog.out("realNameAuth", "实名认证操作");
    }

    public interface ZTNetCallBack {
        void callBack(Bundle bundle);
    }


    /**
     * gameId is not forwarded. The event goes to the data SDK instance bound to mActivity, and
     * failures are ignored.
     */
    public void onGAEvent(String gameId, String eventType, String eventdata, int policyType, boolean isCollectBasedata){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance",mActivity)
                    .method("event",eventType,eventdata,policyType,isCollectBasedata);
            Log.i("onGAEvent_new","eventType = "+eventType+",policyType="+policyType);
        }catch (Exception e){

        }

    }

    public void login(int mode, Map<String,String> params){
    }

    /**
     * This method and the two view methods below reach an optional activation plugin by
     * reflection; when it is absent they do nothing.
     */
    public void checkActived(String userId,String channelId,String account){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("checkActived",userId,channelId,account);
        }catch (Exception e){

        }
    }

    public void showActiveView(){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("showActiveView");
        }catch (Exception e){

        }

    }

    public void closeActiveView(){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("closeActiveView");
        }catch (Exception e){

        }
    }


    /**
     * The base has no account list and returns an empty string.
     */
    public String getGaAccountList(){
        return "";
    }

    public void sendMobileCode(String mobile, Map<String,String> params){

    }


    /**
     * With param "type" equal to "fromBase", functionName is invoked with the map through the
     * ZTService class; otherwise it is looked up on the runtime class of the current instance. A
     * Boolean result is returned as is; any other result counts as true. Example: Boolean.FALSE
     * gives false, and a null result gives true.
     */
    public boolean callFunction(String functionName,Map<String,String> param) {
        try {
            if(param !=null && param.size() > 0 ){
                String type = param.get("type");
                if(!TextUtils.isEmpty(type) && "fromBase".equals(type)){
                    Object vBase = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService")
                            .method(functionName, param).get();
                    Log.d(TAG, "base callFunction " + vBase);
                    if (vBase instanceof Boolean) {
                        return (boolean) vBase;
                    }
                    return true;
                }
            }
            Object v = ReflectUtils.reflect(getInstance().getClass())
                    .method(functionName,param)
                    .get();

            if (v instanceof Boolean){
                return (boolean) v;
            }
            return true;
        } catch (Exception ex) {
            // Any exception is printed and false is returned on the first pass.
            do {
                ex.printStackTrace();
                try {
                    return false;
                }catch (Exception e){
                    ex = e;
                }
            }while (true);
        }
    }

    /**
     * Returns "" when there is no top activity or the lookup fails.
     */
    public String getTopActivityName(){
        try {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null){
                return activity.getLocalClassName();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * All values default to "" and are replaced from the map when one is given. The web page opens
     * on mActivity.
     */
    public void funLogin (Map<String,String> maps){
        try {
            String extra = "";
            String zone_id = "";
            String character = "";
            String server_name = "";
            String entity = "";
            String gaplaySign ="";
            if(maps != null){
                extra= maps.get("extra");
                zone_id=maps.get("zone_id");
                character=maps.get("character");
                server_name=maps.get("server_name");
                entity= maps.get("entity");
                gaplaySign= maps.get("gaplaySign");
            }

            // Without login, both entity and gaplaySign must be supplied. When logged in, empty
            // ones are taken from user info instead.
            if( (TextUtils.isEmpty(entity) ||TextUtils.isEmpty(gaplaySign)) && !isLogined()){
                Log.e("giant","entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;
            }
            // The stored language falls back to "zh-CN" when unset.
            String locale = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
            if(TextUtils.isEmpty(locale)){
                locale = "zh-CN";
            }

            Intent mIntent = new Intent(this.mActivity, ZTBaseWebActivity.class);
            // The query is built in fixed key order; the game's zone, character, server and extra
            // values are URL-encoded. For example,
            // entity=E&gaplaySign=S&game_id=G&zone_id=&character=&server_name=&extra=&lang=zh-CN.
            StringBuffer extraSB = new StringBuffer().append("entity=")
                    .append( TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity)
                    .append("&")
                    .append("gaplaySign=")
                    .append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign"):gaplaySign)
                    .append("&")
                    .append("game_id=")
                    .append(StringUtils.getUnNullString(getUserInfo().get("game_id")))
                    .append("&")
                    .append("zone_id=")
                    .append( Uri.encode(StringUtils.getUnNullString(zone_id)) )
                    .append("&")
                    .append("character=")
                    .append( Uri.encode(StringUtils.getUnNullString(character)))
                    .append("&")
                    .append("server_name=")
                    .append( Uri.encode(StringUtils.getUnNullString(server_name)))
                    .append("&")
                    .append("extra=")
                    .append( Uri.encode(StringUtils.getUnNullString(extra)) )
                    .append("&")
                    .append("lang=")
                    .append(locale);

            mIntent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            mIntent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
            // The built query is put after the fixed login path through the %s placeholder.
            mIntent.putExtra(ZTBaseWebActivity.WEB_URL, String.format("https://channel.sdk.vendorapp.example/game/fun/login?%s", extraSB.toString()));
            this.mActivity.startActivity(mIntent);
            // Passing 0 for both animations opens the page without a transition.
            this.mActivity.overridePendingTransition(0, 0);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Language selection errors are only printed.
     */
    public void setLocalLanguage(String local){
        try {
            Log.d(TAG, "setLocalLanguage ");
            LanguageUtils.selectLanguage(mActivity,local);
        }catch (Exception e ){
            e.printStackTrace();
        }
    }


    /**
     * An empty URL is logged and ignored. Otherwise the page opens with the same game id and
     * orientation extras as funLogin, and start errors are ignored.
     */
    public void openBaseWeb(String url){
        if(TextUtils.isEmpty(url)){
            Log.e(TAG,"openWeb:  url is null ");
        }else {
            try {
                Intent mIntent = new Intent(this.mActivity, ZTBaseWebActivity.class);
                mIntent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
                mIntent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
                mIntent.putExtra(ZTBaseWebActivity.WEB_URL,url);
                this.mActivity.startActivity(mIntent);
                this.mActivity.overridePendingTransition(0, 0);
            }catch (Exception e){
            }
        }
    }

}
