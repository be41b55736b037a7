/*
 * Switches the app's resource locale between English and Simplified Chinese and stores the
 * requested code in shared preferences. On Android N and above, selectLanguage builds a new
 * Context that carries the locale, and the caller must use the returned value. Below N it updates
 * the existing Resources in place and returns the same context. updateLanguage reads the stored
 * code back and reapplies it. Only "en-US" maps to English, and every other string, including
 * "zh-CN", gives Simplified Chinese.
 */
package com.quadania.mobileappsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {
    private static String TAG = "LanguageUtilsl";
    /**
     * 切换语言
     */
    public static Context selectLanguage(Context context, String language) {
        Context updateContext;
        //修改配置信息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and above the passed context is left unchanged, and only the returned context
            // resolves resources in the new locale.
            updateContext = createConfigurationResources(context, language);
        } else {
            applyLanguage(context, language);
            updateContext = context;
        }
        Log.d(TAG, "selectLanguage: " + language);
        // The raw code is stored even when it fell to the default branch, so "fr-FR" is saved
        // although Chinese is applied.
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        return updateContext;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale;
        // language must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (language) {
            case "en-US":
                locale = Locale.ENGLISH;
                break;
            case "zh-CN":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        configuration.setLocale(locale);
        // createConfigurationContext returns a new Context whose resources use this configuration.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 切换语言
     *
     * @param context
     * @param language
     */
    private static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale;
        switch (language) {
            case "en-US":
                locale = Locale.ENGLISH;
                break;
            case "zh-CN":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        //对版本进行适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            // Before N the deprecated locale field is set and pushed with updateConfiguration, so
            // the already loaded Resources return strings for the new locale.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
    }

    /**
     * Re-applies the stored language and falls back to EVVENIA_LANGUAGE_ZH when none is stored.
     */
    public static Context updateLanguage(Context context) {
        String curLanguage = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        if (curLanguage == null || TextUtils.isEmpty(curLanguage)) {
            curLanguage = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
            Log.e(TAG, "updateLanguage: null");
        }
        // The fallback goes through selectLanguage, so it is also written back to preferences.
        return selectLanguage(context, curLanguage);
    }
}
