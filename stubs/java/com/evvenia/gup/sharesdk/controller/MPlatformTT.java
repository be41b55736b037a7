/*
 * Stand-in for the Twitter sign-in and share SDK (platform MPlatformTT of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of Twitter is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformTT extends MPlatformStandIn {
    public MPlatformTT() {
        super(GAShareType.ACTION_TWITTER_LOGIN, "twitter-kit stand-in 1.0");
    }
}
