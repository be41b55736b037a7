/*
 * Reads game settings from the user info that IZTLibBase currently holds. For the game id it falls
 * back to shared preferences.
 */
package com.quadania.mobileappsdk.common;

import android.text.TextUtils;

import com.quadania.mobileappsdk.utils.Utils;

public class ZTGiantTools {

    /**
     * 游戏 id：先取 user info 中的 game_id，没有时取 initQuadaNia 存下的 game_id
     */
    public static String getGameId() {
        ZTUserInfo info = IZTLibBase.getUserInfo();
        String gameId = info == null ? null : info.get("game_id");
        // isEmpty covers a missing user info, a missing key and an empty value. In each case the
        // stored id is returned as is.
        if (TextUtils.isEmpty(gameId)) {
            gameId = ZTSharedPrefs.getString(Utils.getApp(), "game_id");
        }
        return gameId;
    }

    /**
     * 海外版：ztsdk_config.properties 中 config.x-gp=1（请求头 X-Gp 跟随此值），未配置时为国内版
     */
    public static boolean isOverseas() {
        ZTUserInfo info = IZTLibBase.getUserInfo();
        // Only the exact string "1" counts. A missing user info, a missing key or any other value
        // means domestic.
        return info != null && "1".equals(info.get("config.x-gp"));
    }
}
