/*
 * Holds user information as string key/value pairs in a single static map, so every instance reads
 * and writes the same data. Values arrive one at a time, from Properties, or from a JSON string
 * that parseJson flattens into dotted keys; get() returns null for a key never set.
 */
package com.quadania.mobileappsdk.common;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class ZTUserInfo {
    private static Map<String, String> props = new HashMap();

    private ZTUserInfo() {
    }

    public final String get(String key) {
        return props.get(key);
    }

    public void set(String key, String value) {
        props.put(key, value);
    }

    public void putAll(Properties pro) {
        // propertyNames() also yields keys present only in the Properties' defaults; each one
        // overwrites an existing entry with the same key.
        Enumeration e = pro.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            props.put(key, pro.getProperty(key));
        }
    }

    // Nested objects are flattened one level deep into "outer.inner" keys
    public void parseJson(String info) {
        // Null or empty input leaves the map unchanged.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(info);
            Iterator keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObj.get(key);
                // For {"a":{"b":1},"c":[2]}, this sets a.b to "1" and c to "[2]"; objects nested
                // deeper than one level are stored as their JSON text, and a JSON null becomes the
                // string "null".
                if (value instanceof JSONObject) {
                    JSONObject inner = (JSONObject) value;
                    Iterator innerKeys = inner.keys();
                    while (innerKeys.hasNext()) {
                        String innerKey = (String) innerKeys.next();
                        Object innerValue = inner.get(innerKey);
                        set(key + "." + innerKey, innerValue.toString());
                    }
                } else {
                    set(key, value.toString());
                }
            }
        } catch (JSONException e) {
            // Invalid JSON ends parsing here; keys set before the error stay in the map.
            e.printStackTrace();
        }
    }
}
