/*
 * Resolves resource ids at run time by name and type within the app's own package, so SDK code can
 * find layouts, views, drawables, colors and strings without a compiled R class. All the typed
 * getters go through getIdentifier. getStringIdForSDKLanguage also builds a context for the stored
 * SDK language so that it can read a string in that language.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * 按名字查资源 id
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * SDK 语言（evvenia_base_Language，与 LanguageUtils 相同："en-US" 为英文，其它为简体中文）下的字符串
     */
    public static CharSequence getStringIdForSDKLanguage(Context context, String name) {
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        // The current configuration is copied, so the app's own resources keep their locale and
        // only the derived context uses the override.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Only the exact stored value "en-US" selects English. Null, when nothing has been saved,
        // and every other value select Simplified Chinese.
        configuration.setLocale("en-US".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
        // The id is looked up on the original context. It is valid in the derived context because
        // both read the same package's resources.
        return context.createConfigurationContext(configuration).getResources().getText(getStringId(context, name));
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists, so callers must treat 0 as not
        // found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
