/*
 * Callback contract through which every SDK result reaches the integrating app as a code, an error
 * code and a JSON payload.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * 接入方监听器，SDK 的所有结果都通过 onFinished 回调
 */
public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json);
}
