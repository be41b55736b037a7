/*
 * Converts a JSON object string into a map one level deep.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class GADCJson2Map {

    private GADCJson2Map() {
    }

    /**
     * JSON 对象字符串转 Map，只展开第一层，值保持 org.json 的类型。
     */
    public static Map<String, Object> json2MapO(String json) throws JSONException {
        // Throws JSONException for text that is not a JSON object, for example a JSON array.
        JSONObject obj = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays stay JSONObject and JSONArray, and JSON null stays
            // JSONObject.NULL, not Java null. For example, {"a":1,"b":{"c":2}} gives a→1 and b→a
            // JSONObject.
            map.put(key, obj.get(key));
        }
        return map;
    }
}
