/*
 * Stand-in for the Weibo sign-in and share SDK (platform MPlatformWB of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of Weibo is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformWB extends MPlatformStandIn {
    public MPlatformWB() {
        super(GAShareType.ACTION_WB_LOGIN, "weibo-sdk stand-in 1.0");
    }
}
