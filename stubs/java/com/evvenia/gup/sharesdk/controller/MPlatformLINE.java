/*
 * Stand-in for the LINE sign-in and share SDK (platform MPlatformLINE of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of LINE is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformLINE extends MPlatformStandIn {
    public MPlatformLINE() {
        super(GAShareType.ACTION_LINE_LOGIN, "line-sdk stand-in 1.0");
    }
}
