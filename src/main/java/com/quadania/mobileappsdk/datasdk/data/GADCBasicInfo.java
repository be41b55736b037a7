/*
 * Assembles the common fields attached to each record: the per-install id, the app id, the ad and
 * channel ids, optional account fields, the event time, the time zone and any stored channel JSON.
 * Stored preference values win. When the stored ad or channel id is empty, it is looked up
 * reflectively in a common library class, and the ad id can also come from a bundled asset file.
 * The install id is cached on the instance after the first build.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public class GADCBasicInfo extends GADCIData
{
	@SuppressLint("ApplySharedPref") public GADCBasicInfo(Context context)
	{
		super(context);
	}

	/**
	 * Package-private cache. Once filled, later build() calls on this instance skip the storage
	 * lookup entirely.
	 */
	String appUnid;

	@Override public GADCHashMap build()
	{
		dataMap.clear();

		if(TextUtils.isEmpty(appUnid))
		{
			appUnid = GADCAppUnid.handleStorageAppUnid(context);
		}

		dataMap.put("appunid", appUnid);
		dataMap.put("appid", GADCSDKApi.instance(context).appId);

		// Every optional value is read up front. Only adid and channelid get fallbacks when empty.
		String adid = GADCPreferences.getAdId(context);
		String channelId = GADCPreferences.getChannelId(context);

		String openId = GADCPreferences.getOpenId(context);
		String account = GADCPreferences.getAccount(context);
		String charid = GADCPreferences.getCharid(context);
		String zoneid = GADCPreferences.getZoneid(context);
		String acc_type = GADCPreferences.getAccType(context);
		String language = GADCPreferences.getLanguage(context);

		if(TextUtils.isEmpty(adid))
		{
			// The lookup can still return "", and that empty value is put in the map.
			dataMap.put("adid", adid());
		}
		else
		{
			dataMap.put("adid", adid);
		}

		if(TextUtils.isEmpty(channelId))
		{
			// channelId() returns whatever object the platform call gives, or "" on failure.
			dataMap.put("channelid", channelId());
		}
		else
		{
			dataMap.put("channelid", channelId);
		}

		// These keys are added only when non-empty, so an absent key means unset. Note the
		// renames: language becomes SysLanguage and acc_type becomes openidtype.
		if(!TextUtils.isEmpty(openId))
		{
			dataMap.put("openid", openId);
		}

		if(!TextUtils.isEmpty(account))
		{
			dataMap.put("account", account);
		}

		if(!TextUtils.isEmpty(charid))
		{
			dataMap.put("charid", charid);
		}
		if(!TextUtils.isEmpty(zoneid))
		{
			dataMap.put("zoneid", zoneid);
		}

		if(!TextUtils.isEmpty(language))
		{
			dataMap.put("SysLanguage", language);
		}

		if(!TextUtils.isEmpty(acc_type))
		{
			dataMap.put("openidtype", acc_type);
		}

		DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar curDate = Calendar.getInstance();
		dataMap.put("eventtime", mDateFormat.format(curDate.getTime()));
		try
		{
			// Zone id plus its short daylight-time name, e.g. "America/New_York,EDT".
			dataMap.put("time_zone", TimeZone.getDefault().getID() + "," + TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			String channelData = GADCPreferences.getChannelJson(context);
			if(!TextUtils.isEmpty(channelData))
			{
				// Merged last, so keys from the channel JSON replace any same-named keys set
				// above.
				dataMap.putAll(GADCJson2Map.json2MapO(channelData));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}

		return dataMap;
	}

	private String adid()
	{
		String adid = "";
		try
		{
			// getUserInfo is invoked with the Class object as receiver, then get("config.ad_id")
			// is called on its result. A null result surfaces as the NullPointerException caught
			// below.
			Class<?> ztlibBaseCls = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
			Method method = ztlibBaseCls.getMethod("getUserInfo");
			Object userInfo = method.invoke(ztlibBaseCls);
			Class<?> infoCls = userInfo.getClass();
			Method adidMethod = infoCls.getMethod("get", String.class);
			adid = (String) adidMethod.invoke(userInfo, "config.ad_id");
		}
		catch(ClassNotFoundException e)
		{
			GADCLog.w(e, "cannot get adid");
		}
		catch(NoSuchMethodException e)
		{
			GADCLog.w(e, "cannot get adid");
		}
		catch(IllegalAccessException e)
		{
			GADCLog.w(e, "cannot get adid");
		}
		catch(InvocationTargetException e)
		{
			GADCLog.w(e, "cannot get adid");
		}
		catch(NullPointerException e)
		{
			GADCLog.w(e, "cannot get adid");
		}

		try
		{
			// Falls back to the "td_channel_id" value in the tdconfig.json asset. A missing key or
			// malformed JSON resets adid to "".
			if(TextUtils.isEmpty(adid))
			{
				String tdConfigStr = getAssetsFileString("tdconfig.json", context);
				if(!TextUtils.isEmpty(tdConfigStr))
				{
					JSONObject json = new JSONObject(tdConfigStr);
					adid = json.getString("td_channel_id");
				}
			}
		}
		catch(Exception e)
		{
			adid = "";
		}
		return adid;
	}

	/**
	 * Reads the asset as UTF-8 and joins its lines without separators. On failure it returns
	 * whatever was read so far, possibly "".
	 */
	private String getAssetsFileString(String fileName, Context context)
	{
		InputStreamReader inputReader;
		BufferedReader bufReader = null;
		String line;
		StringBuilder sb = new StringBuilder();
		try
		{
			AssetManager assetManager = context.getAssets();
			inputReader = new InputStreamReader(assetManager.open(fileName),
					"utf-8");
			bufReader = new BufferedReader(inputReader);
			while((line = bufReader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			try
			{
				if(bufReader != null)
				{
					bufReader.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		return sb.toString();
	}

	/**
	 * Fetches the singleton through static getInstance, then calls getPlatform on it and returns
	 * the result unchanged.
	 */
	private Object channelId()
	{
		try
		{
			Class<?> ztlibBaseCls = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
			Method getInstanceMethod = ztlibBaseCls.getMethod("getInstance");
			Object base = getInstanceMethod.invoke(null);
			Method method = ztlibBaseCls.getMethod("getPlatform",new Class[0]);
			return method.invoke(base);
		}
		catch(ClassNotFoundException e)
		{
			GADCLog.w(e, "cannot get channelId");
		}
		catch(NoSuchMethodException e)
		{
			GADCLog.w(e, "cannot get channelId");
		}
		catch(IllegalAccessException e)
		{
			GADCLog.w(e, "cannot get channelId");
		}
		catch(InvocationTargetException e)
		{
			GADCLog.w(e, "cannot get channelId");
		}
		catch(NullPointerException e)
		{
			GADCLog.w(e, "cannot get adid");
		}
		return "";
	}

}
