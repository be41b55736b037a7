package com.evvenia.gup.sharesdk;

/**
 * 分享使用的一些key
 */

public final class MShareKey {
    // 微信小程序 跳转首页 路径
    public final static String WX_MINI_APP_PATH = "wx_mini_app_path";
    // 微信小程序 跳转首页 webpage
    public final static String WX_MINI_APP_WEBPAGE = "wx_mini_app_webpage";
    // 微信小程序 原始id
    public final static String WX_MINI_APP_ID = "wx_mini_app_id";
    // QQ 应用名称
    public final static String QQ_APP_NAME = "QQ_APP_NAME";
    // QQ 标志位
    public final static String QQ_EXT_INT = "QQ_EXT_INT";
}
