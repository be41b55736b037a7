/*
 * Message for the integrating app that pairs a public errcode with a JSON body, which put fills
 * one key at a time.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发给接入方的消息：errcode 加上 json 内容
 */
public class ZTMessage {
    public int errcode;
    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        // A JSONException, for example from a non-finite number such as NaN, is printed and that
        // entry is skipped.
        try {
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        // Replaces the whole body, so earlier put calls are discarded and later ones write into
        // the new object.
        this.json_obj = json_obj;
    }
}
