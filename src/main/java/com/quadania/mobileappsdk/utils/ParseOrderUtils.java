package com.quadania.mobileappsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ParseOrderUtils {
	/**
	 * 解析 key="value"&key="value" 形式的订单
	 * 
	 * @param content
	 * @return
	 */
	public static Map<String, String> parse(String content) {
		Map<String, String> order = new HashMap<String, String>();
		if (content != null) {
			String[] contents = content.split("&");
			if (contents != null) {
				for (String cont : contents) {
					// Example: key="v" becomes key:v". Dropping the last character then splitting
					// at the first colon gives key and v. Limit 2 keeps later colons in the value.
					cont = cont.replaceAll("=\"", ":");
					String[] keyValue = cont.substring(0, Math.max(0, cont.length() - 1)).split(
							":", 2);
					order.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
				}
			}
		}
		return order;
	}

	/**
	 * 解析 key=value&key=value 形式的参数串
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> parseUrl(String url) {
		Map<String, String> params = new HashMap<String, String>();
		String[] pairs = url.split("&");
		for (String param : pairs) {
			// Limit 2 keeps any further '=' in the value. A pair with no '=' gets an empty value.
			String[] arr = param.split("=", 2);
			params.put(arr[0], arr.length > 1 ? arr[1] : "");
		}
		return params;
	}

}
