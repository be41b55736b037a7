/*
 * Starts optional plugins by reflection, looking up each plugin class by name and calling its
 * entry method. init tries the data, activation, share and push plugins in that order. Each call
 * sits in its own try block, so an Exception, such as one raised when a class is absent, is logged
 * and the next plugin still runs. doPlugin runs init off the calling thread on ThreadUtils' CPU
 * pool, and callfunction makes a single reflective call.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class PluginUtils {

    private PluginUtils() {
        // Throwing here also blocks instantiation through reflection, not only through the private
        // constructor.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void doPlugin(Context context, String gameID, boolean isLandscape) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                PluginUtils.init(context, gameID, isLandscape);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("doPlugin onSuccess");
            }
        });
    }

    public static void init(Context context, String gameId, boolean isLandscape) {
        try {
            // Debug is switched on before registerSDK so that registration already runs in debug
            // mode.
            if (IZTLibBase.getInstance().getDebugModeGame()) {
                ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context).method("isEnableDebug", true);
            }
            Log.d("PluginUtils", "plugindata init ");
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", context).method("registerSDK", gameId);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no data plugin");
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance")
                    .method("initWithGameId", IZTLibBase.getInstance().getContext(), gameId, isLandscape);
            Log.d("PluginUtils", "activeplugin init ");
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no data plugin");
        }

        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("initSdk", IZTLibBase.getInstance().getContext());
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin");
        }

        try {
            Log.i("push", "push");
            // Integer.valueOf throws NumberFormatException for a non-numeric gameId such as "abc".
            // The catch below absorbs it, so push registration is skipped and logged as " no push
            // plugin".
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("registerPush", Integer.valueOf(gameId), Integer.valueOf(IZTLibBase.getInstance().getPlatform()));
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no push plugin");
        }
    }

    /**
     * Unlike init, this has no catch, so reflection failures propagate to the caller.
     */
    public static void callfunction(String className, String methodName, Object... arg) {
        ReflectUtils.reflect(className).method(methodName, arg);
    }
}
