package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * 采集数据的键值表。
 */
public class GADCHashMap extends HashMap<String, Object> {
}
