/*
 * Heuristic root check based on the build tags and a fixed list of well-known su binary and
 * Superuser app paths.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.os.Build;

import java.io.File;

public class GADCRootUtil
{
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
			"/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
			"/system/bin/failsafe/su", "/system/app/Superuser.apk"};

	/**
	 * 系统用 test-keys 签名，或存在 su / Superuser 文件，即视为已 root。
	 */
	public static boolean isDeviceRooted()
	{
		String tags = Build.TAGS;
		// This check runs first because it needs no file access. A true result skips all the file
		// checks.
		if(tags != null && tags.contains("test-keys"))
		{
			return true;
		}
		for(String path : SU_PATHS)
		{
			// Stops at the first path that exists, so the order of SU_PATHS only affects how many
			// checks run.
			if(new File(path).exists())
			{
				return true;
			}
		}
		return false;
	}
}
