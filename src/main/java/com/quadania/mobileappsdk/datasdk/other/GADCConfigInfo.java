/*
 * Holds configuration pairs copied from Properties, which are looked up by key afterwards.
 */
package com.quadania.mobileappsdk.datasdk.other;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * gadcsdk_config.properties 的配置项。
 */
public class GADCConfigInfo {

    private final Map<String, String> props = new HashMap<>();

    public GADCConfigInfo() {
    }

    public void putAll(Properties pro) {
        // stringPropertyNames includes the defaults of the Properties object and skips non-string
        // entries. Repeated calls overwrite existing keys.
        for (String key : pro.stringPropertyNames()) {
            props.put(key, pro.getProperty(key));
        }
    }

    public String get(String key) {
        // Returns null for a key that was never loaded.
        return props.get(key);
    }
}
