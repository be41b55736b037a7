/*
 * Stand-in for the QQ sign-in and share SDK (platform MPlatformQQ of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of QQ is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformQQ extends MPlatformStandIn {
    public MPlatformQQ() {
        super(GAShareType.ACTION_QQ_LOGIN, "qq-opensdk stand-in 1.0");
    }
}
