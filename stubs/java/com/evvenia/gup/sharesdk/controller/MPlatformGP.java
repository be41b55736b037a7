/*
 * Stand-in for the Google Sign-In sign-in and share SDK (platform MPlatformGP of assets/mars_share_sdk.xml); the
 * behaviour is MPlatformStandIn's. Not the vendor's SDK: nothing of Google Sign-In is reached.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.sharesdk.GAShareType;

public class MPlatformGP extends MPlatformStandIn {
    public MPlatformGP() {
        super(GAShareType.ACTION_GP_LOGIN, "google-signin stand-in 1.0");
    }
}
