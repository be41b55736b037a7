/*
 * Stand-in for the WeChat sign-in and share SDK (platform MPlatformWX of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of WeChat is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformWX extends MPlatformStandIn {
    public MPlatformWX() {
        super(GAShareType.ACTION_WX_LOGIN, "wechat-opensdk stand-in 1.0");
    }
}
