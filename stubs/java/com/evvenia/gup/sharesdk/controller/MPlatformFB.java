/*
 * Stand-in for the Facebook sign-in and share SDK (platform MPlatformFB of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of Facebook is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformFB extends MPlatformStandIn {
    public MPlatformFB() {
        super(GAShareType.ACTION_FB_LOGIN, "facebook-sdk stand-in 1.0");
    }
}
