/*
 * Describes the device and its build. When config "config.gadc.is_gp" is "1", only os, a converted
 * Android ID and the WebView user agent are reported. Otherwise it records the Build constants,
 * root, debug and emulator flags, the OS level, the raw Android ID and the user agent. dataMap is
 * cleared at the start of each call.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.NumericConvertUtils;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class GADCBuild extends GADCIData
{
	public GADCBuild(Context context)
	{
		super(context);
	}

	@Override public GADCHashMap build()
	{
		dataMap.clear();
		try
		{
			// Any error reading the config falls through to the full field set.
			String is_gp = IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp");
			if (!TextUtils.isEmpty(is_gp))
			{
				if ("1".equals(is_gp))
				{
					dataMap.put("os", 2);
					dataMap.put("android_id", NumericConvertUtils.getConvertStr(getAndroidId()));
					// 平台 1 使用特定的
					try
					{
						String ua="";
						// WebSettings.getDefaultUserAgent needs API 17, so below that ua stays "".
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
						{
							ua = WebSettings.getDefaultUserAgent(context);
						}
						dataMap.put("ua",ua);
					}
					catch(Exception e)
					{

					}
					// Returning early keeps every Build field out of this variant.
					return dataMap;
				}
			}
		}
		catch (Exception e)
		{
		}

		dataMap.put("b_board", Build.BOARD);
		dataMap.put("os", 2);
		dataMap.put("b_brand", Build.BRAND);
		dataMap.put("b_abi", Build.CPU_ABI);
		dataMap.put("b_abi2", Build.CPU_ABI2);
		// SUPPORTED_ABIS exists from API 21. The entries are joined with commas and the trailing
		// comma is cut, e.g. {"arm64-v8a","armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			String[] abis = Build.SUPPORTED_ABIS;
			StringBuilder sb = new StringBuilder();
			for(String abi : abis)
			{
				sb.append(abi).append(",");
			}
			dataMap.put("b_sup_abis", sb.toString().substring(0, sb.toString().length() - 1));
		}
		dataMap.put("b_device", Build.DEVICE);
		dataMap.put("b_display", Build.DISPLAY);
		dataMap.put("b_fingering", Build.FINGERPRINT);
		dataMap.put("b_hardware", Build.HARDWARE);
		dataMap.put("b_host", Build.HOST);
		dataMap.put("is_root", (GADCRootUtil.isDeviceRooted() == true ? 1 : 0));
		dataMap.put("b_id", Build.ID);
		dataMap.put("b_manu", Build.MANUFACTURER);
		dataMap.put("b_model", Build.MODEL);
		dataMap.put("b_product", Build.PRODUCT);
		dataMap.put("b_radio", Build.getRadioVersion());
		dataMap.put("b_serial", Build.SERIAL);
		dataMap.put("b_tags", Build.TAGS);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		dataMap.put("b_time", format.format(Build.TIME));
		dataMap.put("android_id", getAndroidId());
		try
		{
			// Read reflectively because getField finds only public fields. When the field is
			// absent or inaccessible, b_isdebug is left out.
			Field field = Build.class.getField("IS_DEBUGGABLE");
			field.setAccessible(true);
			boolean isDebug = field.getBoolean(Build.class);
			dataMap.put("b_isdebug", (isDebug == true ? 1 : 0));
		}
		catch(IllegalAccessException e)
		{
		}
		catch(NoSuchFieldException e)
		{
		}

		try
		{
			Field field = Build.class.getField("IS_EMULATOR");
			field.setAccessible(true);
			boolean isEmulator = field.getBoolean(Build.class);
			dataMap.put("b_isemulator", (isEmulator == true ? 1 : 0));
		}
		catch(IllegalAccessException e)
		{

		}
		catch(NoSuchFieldException e)
		{
			try
			{
				// Uses the string heuristic only when IS_EMULATOR does not exist. Any throwable
				// from the heuristic leaves b_isemulator unset.
				dataMap.put("b_isemulator", (isEmulator() == true ? 1 : 0));
			}
			catch(Throwable e1)
			{

			}
		}
		dataMap.put("b_version_os", Build.VERSION.SDK_INT + "");
		dataMap.put("b_type", Build.TYPE);

		String ua="";
		try
		{
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				ua = WebSettings.getDefaultUserAgent(context);
			}
			dataMap.put("ua",ua);
		}
		catch(Exception e)
		{

		}


		return dataMap;
	}

	/**
	 * Returns "" if the lookup throws.
	 */
	private String getAndroidId()
	{
		String id = "";
		try
		{
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch(Exception e)
		{
		}

		return id;
	}

	/**
	 * True if any build string contains a listed marker or the network operator name is "android".
	 * Because the call is wrapped in a Throwable catch, a failure here only drops the flag.
	 */
	private boolean isEmulator()
	{
		return ((Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.toLowerCase().contains("vbox")
				|| Build.FINGERPRINT.toLowerCase().contains("test-keys")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.equalsIgnoreCase("unknown")
				|| Build.SERIAL.equalsIgnoreCase("unknown")
				|| Build.SERIAL.equalsIgnoreCase("android")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| Build.PRODUCT.equalsIgnoreCase("google_sdk"))
				|| ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android"));
	}
}
