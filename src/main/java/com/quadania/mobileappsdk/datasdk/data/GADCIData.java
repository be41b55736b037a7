/*
 * Base for one category of collected data. Each instance keeps the context and one dataMap, so
 * every build() call can hand back the same map object, and the next build changes it under anyone
 * still holding it.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * 一类采集数据：build() 每次清空并重新填充 dataMap 后返回。
 */
public abstract class GADCIData
{
	protected Context context;

	protected GADCHashMap dataMap = new GADCHashMap();

	public GADCIData(Context context)
	{
		this.context = context;
	}

	public abstract GADCHashMap build();
}
