/*
 * Holds string constants naming the fully qualified classes of optional plugins for sharing, data,
 * ads, push, payment and activation, plus three package-style names. All are static final
 * literals, so Java inlines them into the classes that reference them, and a changed value only
 * takes effect once those classes are rebuilt.
 */
package com.quadania.mobileappsdk.utils.constant;

public final class PackageConstants {

    public static final String SHARE_PLUGIN = "com.evvenia.gup.sharesdk.MShareSDK";
    public static final String SHARE_PLUGIN_UI = "com.evvenia.gup.sharesdk.ui.ShareUIDelegate";

    public static final String GIANT_DATA_PLUGIN = "com.quadania.mobileappsdk.datasdk.api.GADCSDKApi";
    public static final String PLUGIN_GIANT_AD = "com.quadania.mobileappsdk.adplugin.api.GiantAdApi";

    /**
     * The four vendor-specific push classes below share this class's package as their prefix, each
     * in its own subpackage.
     */
    public static final String PLUGIN_PUSH =
            "com.quadania.mobileappsdk.xgplugin.XGPush";
    public static final String PLUGIN_PUSH_MI =
            "com.quadania.mobileappsdk.xgplugin.mi.ZTXGXiaoMi";
    public static final String PLUGIN_PUSH_HW =
            "com.quadania.mobileappsdk.xgplugin.hw.ZTXGHuaWei";
    public static final String PLUGIN_PUSH_MZ =
            "com.quadania.mobileappsdk.xgplugin.mz.ZTXGMeiZu";
    public static final String PLUGIN_PUSH_FCM =
            "com.quadania.mobileappsdk.xgplugin.fcm.ZTXGFcm";

    public static final String PLUGIN_GIANT_PAY = "com.evvenia.gup.payment.api.PayPlatformSdk";
    /**
     * Unlike the class names around them, these three names end without a capitalised class
     * segment.
     */
    public static final String UMPAY_PACKAGE = "com.umspay.nocard.websdk";
    public static final String ALI_PAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * The activation plugin class sits in its own subpackage, apart from the push ones.
     */
    public static final String ACTIVE_PLUGIN =
            "com.quadania.mobileappsdk.activeplugin.ZTActive";
}
