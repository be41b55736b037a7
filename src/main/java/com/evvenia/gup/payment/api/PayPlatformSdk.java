/*
 * Single entry point through which a game starts payments and queries payment records. initSDK
 * picks a strategy object and every later call delegates to it, so initSDK must run first. pay
 * stores the game's callback and order number. callback reports the result with that order number,
 * resets the payment flags and may close the web payment screen. State lives in one instance
 * created by a holder class, and the callback sits in a public static field.
 */
package com.evvenia.gup.payment.api;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.base.DefaultPayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.GiantPayResp;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

public final class PayPlatformSdk {
    /**
     * Set by pay and cleared at the end of callback, so a second result for the same payment
     * reaches no callback.
     */
    public static IPayCallback mIPayCallback;
    private BasePayStrategy mCurrentPayStrategy;
    private Activity activity;
    private boolean mIsHorizontalScreen;
    private String appid;
    private String order3rd;
    /**
     * These payment-type flags change only through their setters and are reset to false whenever a
     * result is reported.
     */
    private boolean isWeiXinH5Pay = false;
    private boolean isWeixinPay = false;
    /**
     * Starts true and becomes false after the first reported result, until setSendmessge changes
     * it again.
     */
    private boolean isSendmessge = true;

    /**
     * The holder class creates the instance on first use, and class initialization ensures only
     * one is made.
     */
    public static PayPlatformSdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 初始化Sdk 调用策略
     *
     * @param activity 上下文
     * @param payType  支付方式 默认为 0
     */
    public void initSDK(Activity activity, int payType) {
        this.activity = activity;
        try {
            // payType 0 builds the default strategy, and 1 loads the GP strategy by class name
            // through reflection. Any other value leaves the previous strategy, or null, in place.
            if (payType == 0) {
                mCurrentPayStrategy = new DefaultPayStrategy(null, activity);
            } else if (1 == payType) {
                mCurrentPayStrategy = ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpPaySdk").newInstance(new HashMap(), activity).get();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("giant", "支付初始化异常，请检查对接步骤...");
        }
    }

    /**
     * 支付入口
     *
     * @param callback 支付结果回调
     */
    public void pay(GiantPayReq req, IPayCallback callback) {
        // Replaces any earlier callback; order3rd is kept so that callback can report it with the
        // result.
        mIPayCallback = callback;
        order3rd = req.getOrder3rd();
        mCurrentPayStrategy.doPay(req);
    }

    /**
     * 查询游戏支付代币纪录
     */
    public void getPaidList(Map<String, String> paidListMap) {
        mCurrentPayStrategy.getPaidList(paidListMap);
    }

    /**
     * 查询游戏内充值记录
     */
    public void getAlreadyPayList(Map<String, String> paidListMap) {
        mCurrentPayStrategy.getAlreadyPayList(paidListMap);

    }

    public void onDestroy() {
        mCurrentPayStrategy.onDestroy();
    }

    public void makeUp(Map<String, String> makeUpMap) {
        mCurrentPayStrategy.makeUp(makeUpMap);
    }

    //-----------------CallBack---------------------

    public void callback(String msg, int state) {
        // By default this closes the web payment page.
        callback(msg, state, true);
    }

    /**
     * http 状态回调管理，返回游戏状态
     *
     * @param msg    msg info
     * @param state  code
     * @param finish 是否关闭页面
     */
    public void callback(String msg, int state, boolean finish) {
        if (mIPayCallback != null) {
            BasePayResq resp = new GiantPayResp();
            resp.setOrder3rd(order3rd);
            // A null or empty msg leaves the exception message unset.
            if (!TextUtils.isEmpty(msg)) {
                resp.setExceptionMsg(msg);
            }
            mIPayCallback.onPayResp(state, resp);
        }

        // The flags are reset even when no callback is registered, so the next payment starts from
        // false.
        setWeiXinH5Pay(false);
        setWeixinPay(false);
        isSendmessge = false;

        Log.e("giant", "msg=" + msg + ",statue=" + state + ",isFinish------" + finish);

        // WebPayActivity is finished only if it is currently in the activity stack.
        if (finish) {
            if (ActivityUtils.isActivityExistsInStack(WebPayActivity.class)) {
                ActivityUtils.finishActivity(WebPayActivity.class);
            }
        }
        // The callback is cleared last, so a repeated result is dropped by the null check above.
        mIPayCallback = null;
    }

    public void setLog() {
    }

    public boolean ismIsHorizontalScreen() {
        return mIsHorizontalScreen;
    }

    public void setmIsHorizontalScreen(boolean mIsHorizontalScreen) {
        this.mIsHorizontalScreen = mIsHorizontalScreen;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public boolean isWeiXinH5Pay() {
        return isWeiXinH5Pay;
    }

    public void setWeiXinH5Pay(boolean weiXinH5Pay) {
        isWeiXinH5Pay = weiXinH5Pay;
    }

    public boolean isWeixinPay() {
        return isWeixinPay;
    }

    public void setWeixinPay(boolean weixinPay) {
        isWeixinPay = weixinPay;
    }

    public boolean isSendmessge() {
        return isSendmessge;
    }

    public void setSendmessge(boolean sendmessge) {
        isSendmessge = sendmessge;
    }

    private static class Holder {
        private static final PayPlatformSdk INSTANCE = new PayPlatformSdk();
    }
}
