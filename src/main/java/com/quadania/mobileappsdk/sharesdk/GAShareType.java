/*
 * Holds int codes for the share layer. The ACTION_* codes each name a login or share action on one
 * social platform, and ACTION_USER_INFO names a user-info request. The GAShareType* fields
 * classify shared content as text, image or web page. The two sets are separate numbering spaces,
 * so 1 is ACTION_QQ_LOGIN in one set and text in the other.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.support.annotation.Keep;

/**
 * GSDK第三方分享时的类型，文字，视频，音频等
 */
@Keep
public final class GAShareType {
    /**
     * ----------
     * QQ
     */
    public static final int ACTION_QQ_LOGIN = 01;
    public static final int ACTION_QQ_SHARE = 02;

    /**
     * ----------
     * QZONE
     */
    public static final int ACTION_QZONE_SHARE = 03;

    /**
     * ---------WeChat
     */
    public static final int ACTION_WX_LOGIN = 04;
    /**
     * The zero-prefixed literals 01 to 07 are octal in Java, but they equal decimal 1 to 7, while
     * a zero-prefixed 08 would not compile.
     */
    public static final int ACTION_WX_SHARE = 05;
    public static final int ACTION_WXMOMENTS_SHARE = 06;
    public static final int ACTION_WX_FAVORITE = 07;

    /**
     * --------weibo
     */
    public static final int ACTION_WB_LOGIN = 8;
    public static final int ACTION_WB_SHARE = 9;


    /**
     * --------google
     */
    public static final int ACTION_GP_LOGIN = 10;

    /**
     * --------FB
     */
    public static final int ACTION_FB_LOGIN = 11;
    /**
     * Across the ACTION_* set the codes cover 0 to 16 once each, though LINE (13) is declared
     * after Twitter (14).
     */
    public static final int ACTION_FB_SHARE = 12;

    /**
     * --------tw
     */
    public static final int ACTION_TWITTER_LOGIN = 14;

    /***
     * -------line
     */
    public static final int ACTION_LINE_LOGIN = 13;


    /**
     * -------ins
     */
    public static final int ACTION_INS_LOGIN = 15;

    /**
     * --------GAMM
     */
    public static final int ACTION_GAMM_LOGIN = 16;

    /**
     * --------user info
     */
    public static final int ACTION_USER_INFO = 0;

    /**
     * Unlike the ACTION_* codes these are plain static fields rather than compile-time constants,
     * so they cannot be switch case labels and any runtime reassignment is visible to all readers.
     */
    public static int GAShareTypeText = 1; //文字
    public static int GAShareTypeImage = 2;  //图片
    public static int GAShareTypeWebPage = 3;  //网页
}
