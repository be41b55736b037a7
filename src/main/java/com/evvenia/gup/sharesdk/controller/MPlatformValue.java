/*
 * Holds one platform's sort weight, read by parseValue from that platform's config entry; a
 * missing or non-numeric value, null included, ends up as 0.
 */
package com.evvenia.gup.sharesdk.controller;

/**
 * 平台在 mars_share_sdk.xml 中的配置值
 */
public class MPlatformValue {
    private int mSortId;

    /**
     * @param platName 平台名称，即配置文件中的标签名
     */
    public void parseValue(String platName) {
        try {
            mSortId = Integer.parseInt(MPlatformReflect.getPlatformData(platName, MPlatform.MARS_SORTID));
        } catch (NumberFormatException e) {
            // 未配置权重时为0
            mSortId = 0;
        }
    }

    public int getmSortId() {
        return mSortId;
    }
}
