/*
 * Produces and stores a per-install identifier. handleStorageAppUnid reads the external store
 * (only when write permission is granted), then the internal store. Only when both are empty does
 * it call getAppunid and save the new value wherever the permission allows. getAppunid joins a
 * source tag and either the MAC address from mac() or the IMEI from imei() with the current time
 * in base 32. It then scrambles the result with reverseString and a fixed character rotation. The
 * two preference stores and the static config map are the only shared state.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.NumericConvertUtils;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GADCAppUnid
{
	/**
	 * A stored id is always returned as is, so the time-based part is generated only when no store
	 * holds a value, and later calls stay stable.
	 */
	public static String handleStorageAppUnid(Context context)
	{
		String appunid = "";

		boolean appunidInPrefs = false;
		if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED)
		{
			appunid = GADCPreferences.getAppUnid(context);
		}

		if(TextUtils.isEmpty(appunid))
		{
			// Set before the internal read. It only matters in the else branch below, where it
			// means the id came from the internal store rather than the external one.
			appunidInPrefs = true;
			appunid = GADCPreferences.getAppUnidInternal(context);
		}

		if(TextUtils.isEmpty(appunid))
		{
			appunid = getAppunid(context);

			if(ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)
			{
				GADCPreferences.saveAppUnid(context, appunid);
			}
			else
			{
				GADCPreferences.saveAppUnidInternal(context, appunid);
			}
		}
		else
		{
			// copy the internally stored id to external storage once it is writable
			if(appunidInPrefs && ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED)
			{
				GADCPreferences.saveAppUnid(context, appunid);
			}
		}
		return appunid;
	}

	public static String getAppunid(Context context)
	{
		// mac() yields the text "null" when it finds no address, and imei() yields "" when the
		// reflective call fails.
		String mmac = mac();
		String imei = imei(context);
		try
		{
			// Any exception here, including a missing config map, is swallowed and leaves the raw
			// MAC and IMEI values.
			String is_gp = IGADCBase.mInstanceConfigInfo.get("config.gadc.is_gp");
			if (!TextUtils.isEmpty(is_gp))
			{
				if ("1".equals(is_gp))
				{
					// 平台 = 1的时候才干
					mmac = NumericConvertUtils.getConvertStr(mmac);
					imei = NumericConvertUtils.getConvertStr(imei);
				}
			}
		}
		catch(Exception e)
		{
		}

		// get time
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSSSS");
		Calendar curDate = Calendar.getInstance();
		// "SSSSS" pads milliseconds to five digits, so the time string is 19 decimal digits before
		// the base-32 conversion below.
		String time = formatter.format(curDate.getTime());

		// Defaults for when neither a MAC nor a usable IMEI exists. The leading digit of sign tags
		// the source: "2" for a MAC, "3" for an IMEI.
		String macStr = "7abb1499522e";
		String sign = "27abb1499522e";
		time = baseString(new BigInteger(time), 32);
		String result;
		try
		{
			// mac() returns the text "null" rather than an empty string when no address is found;
			// the IMEI branch applies then too.
			if(TextUtils.isEmpty(mmac) || "null".equals(mmac))
			{
				// The IMEI is used only when it is non-empty and not the fifteen-zero string.
				// Otherwise the defaults stand.
				if(!TextUtils.isEmpty(imei) && !"000000000000000".equals(imei))
				{
					sign = "3" + imei;
				}
			}
			else
			{
				// Colons are removed, so a six-byte address contributes 12 hex characters.
				macStr = mmac.replaceAll(":", "");
				sign = "2" + macStr;
			}
			result = reverseString(sign + time);
			// Rotation moves the first four characters after index 15. For example,
			// "ABCDEFGHIJKLMNOPQ" becomes "EFGHIJKLMNO" + "ABCD" + "PQ". Results of 15 characters
			// or fewer are only reversed.
			if(result.length() > 15)
			{
				result = result.substring(4, 15)
						+ result.substring(0, 4)
						+ result.substring(15);
			}
		}
		catch(Exception e)
		{
			// Any failure above falls back to the default MAC text, with the same reversal and
			// rotation.
			result = reverseString("2" + macStr + time);
			if(result.length() > 15)
			{
				result = result.substring(4, 15)
						+ result.substring(0, 4)
						+ result.substring(15);
			}
		}

		return result;
	}

	/**
	 * Records every interface's hardware address by name. If a wlan0 interface exists, only that
	 * one is considered; otherwise the first non-null address in HashMap iteration order wins.
	 * Bytes are written as uppercase hex pairs, e.g. {0x0A, (byte) 0xFF} gives "0A:FF".
	 */
	public static String mac()
	{
		String str = "null";
		try
		{
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			HashMap<String, byte[]> nifName = new HashMap<>();
			boolean hasWlan0 = false;
			for(NetworkInterface nif : all)
			{
				String name = nif.getName();
				if(name.equalsIgnoreCase("wlan0"))
				{
					hasWlan0 = true;
				}
				nifName.put(name, nif.getHardwareAddress());
			}

			for(Map.Entry<String, byte[]> entry : nifName.entrySet())
			{
				String name = entry.getKey();
				byte[] macBytes = entry.getValue();
				if(hasWlan0 && !name.equalsIgnoreCase("wlan0"))
				{
					continue;
				}

				if(macBytes == null)
				{
					continue;
				}

				StringBuilder macAddress = new StringBuilder();
				for(byte b : macBytes)
				{
					macAddress.append(String.format("%02X:", b));
				}

				// Drops the trailing colon. An empty byte array yields "", which getAppunid treats
				// the same as no MAC.
				if(macAddress.length() > 0)
				{
					macAddress.deleteCharAt(macAddress.length() - 1);
				}
				str = macAddress.toString();
				break;
			}
		}
		catch(SocketException ex)
		{
		}

		return str;
	}

	/**
	 * Calls TelephonyManager.getImei reflectively. Exceptions thrown inside getImei arrive wrapped
	 * in InvocationTargetException, so they also leave "".
	 */
	public static String imei(Context context)
	{
		String deviceId = "";
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try
		{
			Class<?> tManagerClass = tManager.getClass();
			Method mMethod = tManagerClass.getMethod("getImei");
			mMethod.setAccessible(true);
			// 在代码中主动设为可存取的，就会打破原有的访问控制符，所以获取实例后可以不用接触设置；
			deviceId = (String) mMethod.invoke(tManager);
		}
		catch(NoSuchMethodException | InvocationTargetException | IllegalAccessException e)
		{
		}
		return deviceId;
	}

	/**
	 * Reverses by swapping and recursing on halves, e.g. "abcd" gives reverse("cd") +
	 * reverse("ab") = "dcba".
	 */
	private static String reverseString(String str)
	{
		int length = str.length();
		if(length > 1)
		{
			String part1 = str.substring(0, length / 2);
			String part2 = str.substring(length / 2, length);
			str = reverseString(part2) + reverseString(part1);
		}
		return str;
	}

	/**
	 * Returns "" for zero, so only positive values produce digits. For example, 35 in base 32
	 * gives baseString(1) + "3" = "13".
	 */
	private static String baseString(int value, int base)
	{
		String baseDigits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		if(value == 0)
		{
			return "";
		}
		else
		{
			String s = baseString(value / base, base);
			return s + baseDigits.charAt(value % base);
		}
	}

	/**
	 * Same digit scheme on BigInteger; base 32 uses the digits 0-9 and A-V.
	 */
	private static String baseString(BigInteger value, int base)
	{
		String baseDigits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		if(value.signum() == 0)
		{
			return "";
		}
		else
		{
			BigInteger bigBase = BigInteger.valueOf(base);
			String s = baseString(value.divide(bigBase), base);
			return s + baseDigits.charAt(value.mod(bigBase).shortValue());
		}
	}
}
