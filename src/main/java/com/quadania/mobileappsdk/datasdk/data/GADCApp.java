/*
 * Collects the host app's package name, version code and name, last-update and first-install times
 * and the SDK version into the inherited dataMap. Each build() call clears the map first, so it
 * returns only values read on that call.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.text.SimpleDateFormat;

public class GADCApp extends GADCIData
{
	public GADCApp(Context context)
	{
		super(context);
	}

	public static final String SDK_VERSION_NAME = "1.2.3";

	@Override public GADCHashMap build()
	{
		dataMap.clear();

		dataMap.put("app_name", context.getPackageName());
		try
		{
			// If this lookup throws, the map still holds app_name but none of the version, time or
			// SDK keys.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			dataMap.put("app_ver_code", "" + packageInfo.versionCode);
			dataMap.put("app_ver_name", packageInfo.versionName);
			dataMap.put("app_ver_update", formatDate(packageInfo.lastUpdateTime));
			dataMap.put("app_ins_update", formatDate(packageInfo.firstInstallTime));
			dataMap.put("sdk_version", SDK_VERSION_NAME);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			GADCLog.e(e, "NameNotFoundException error");
		}

		return dataMap;
	}

	private String formatDate(long time)
	{
		// Millisecond timestamps become 14-digit local-time strings: four year digits, then two
		// each for month, day, hour, minute and second.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(time);
	}
}
