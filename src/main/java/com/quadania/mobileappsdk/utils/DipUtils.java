/*
 * Converts dp values to pixels using the screen density.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;

public final class DipUtils {

    private DipUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * dp 转 px，四舍五入。
     */
    public static int dip2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 is 27.5, and adding 0.5 before truncating gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
