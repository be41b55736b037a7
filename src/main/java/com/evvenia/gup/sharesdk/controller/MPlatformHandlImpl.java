/*
 * Runs the platform background thread. Before it starts, platform attributes are read from the
 * mars_share_sdk.xml asset into the static mapHashMap, and the thread is stopped instead if that
 * fails. Each start message replaces the platform list with MPlatformReflect's sorted list.
 * Lookups by name go through getMPlatformArray, which reconfigures and sorts a fresh copy of that
 * list on every call. mPlatformList is guarded by its own monitor, while the XML map is read and
 * written under this object's lock.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;
import android.os.Message;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.tools.IHandlerThread;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Mars 第三方处理线程
 */

public class MPlatformHandlImpl extends IHandlerThread {

    private static final String TAG = MPlatformHandlImpl.class.getSimpleName();

    @Override
    public void startThread() {
        // Starting depends on the configuration loading; with no context or no asset the thread is
        // stopped rather than started.
        if (getXmlData()) {
            GiantSDKLog.getInstance().i("startThread");
            super.startThread();
        } else {
            GiantSDKLog.getInstance().i("stopThread");
            super.stopThread();
        }
    }


    @Override
    public void onStart(Message msg) {
        super.onStart(msg);
        // 每次启动时,检查mplatform是否变化
        filterPlatform();
    }

    @Override
    protected void onStop(Message msg) {
        super.onStop(msg);
    }

    @Override
    protected void onMessage(Message msg) {
        GiantSDKLog.getInstance().d(TAG, "onMessage:" + msg.what);
        switch (msg.what) {
            case MSG_QUIT:
                // MSG_QUIT quits the looper and ends the thread; any other code is only logged.
                handler.getLooper().quit();
                break;
            default:
                break;
        }
    }

    // 系统装载进来的平台
    private ArrayList<MPlatform> mPlatformList;


    // 平台名称 -> 配置信息
    public static HashMap<String, HashMap<String, String>> mapHashMap;

    public MPlatformHandlImpl() {
        // mapHashMap is static, so constructing another instance empties the map shared with every
        // earlier one.
        mapHashMap = new HashMap<>();
        mPlatformList = new ArrayList<>();

    }


    // 用排序后的新平台列表替换旧列表
    private void filterPlatform() {
        synchronized (mPlatformList) {

            ArrayList<MPlatform> transitList = MPlatformReflect.getAfterSortList();
            // A null or empty result keeps the previous list, so a failed refresh does not drop
            // known platforms.
            if (transitList != null && transitList.size() > 0) {
                //已获取新集合.删除老集合
                GiantSDKLog.getInstance().d("get new data ,delete old data");
                mPlatformList.clear();
                mPlatformList.addAll(transitList);
            }
            // The returned array is discarded; the call is kept for its configPlatformValue side
            // effect on each platform.
            getMPlatformArray();
        }
    }

    /**
     * 读取XML文件中的数据
     */
    private synchronized boolean getXmlData() {
        boolean ret = false;
        Context context = MShareSDK.getInstance().getContext();
        if (context == null) {
            GiantSDKLog.getInstance().d("context null ");
            return false;
        }

        // Cleared before parsing, so a parse that fails midway leaves only the entries read so far
        // and returns false.
        mapHashMap.clear();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            InputStream stream;
            try {
                stream = context.getAssets().open("mars_share_sdk.xml");
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }

            xmlPullParser.setInput(stream, "utf-8");
            int event = xmlPullParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;

                    // Every element at any depth becomes one entry keyed by its tag name, with
                    // attribute values trimmed; the MarsPlatform element is skipped and a repeated
                    // name replaces the earlier entry. Example: <MarsPlatform><Demo MAppID=" a1 "
                    // MSortId="2"/></MarsPlatform> yields Demo -> {MAppID=a1, MSortId=2}.
                    case XmlPullParser.START_TAG:
                        String strName = xmlPullParser.getName();
                        HashMap<String, String> attributes = new HashMap<String, String>(16);
                        int len = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < len; i++) {
                            String keyName = xmlPullParser.getAttributeName(i);
                            String keyValue = xmlPullParser.getAttributeValue(i).trim();
                            attributes.put(keyName, keyValue);
                        }
                        if (!StringUtils.isEmpty(strName) && !strName.equals("MarsPlatform")) {
                            mapHashMap.put(strName, attributes);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                event = xmlPullParser.next();
            }

            stream.close();
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 获取搜索到的值
     */
    synchronized public String loadLocalHashData(String platName, String field) {
        // Returns null both when the platform name has no entry and when that entry lacks the
        // field.
        HashMap<String, String> platformConfig = mapHashMap.get(platName);
        if (platformConfig == null) {
            GiantSDKLog.getInstance().e("name: " + platName + " noconfig");
            return null;
        }
        return platformConfig.get(field);
    }


    /**
     * 获取 mplatform,过程中修改配置权重
     *
     * @param platName 平台名称
     * @return 平台信息
     */
    public MPlatform getMPlatform(String platName) {
        if (null == platName) {
            return null;
        }
        MPlatform[] mplatforms = getMPlatformArray();

        if (mplatforms != null) {
            // The first match in sorted order wins, so if two platforms report the same name the
            // one earlier after sorting is returned.
            for (MPlatform mplatform : mplatforms) {
                if (platName.equals(mplatform.getPlatformName())) {
                    GiantSDKLog.getInstance().d("release platforms");
                    return mplatform;
                }
            }
            return null;
        }
        GiantSDKLog.getInstance().d(" mplatforms[]  null ");
        return null;
    }

    /**
     * 开放的接口，获取平台信息
     *
     * @return 平台信息
     */
    public MPlatform[] getMPlatformArray() {
        ArrayList<MPlatform> mplAfter = new ArrayList<>();
        // The platform thread fills the list under this lock while other threads look platforms up.
        synchronized (mPlatformList) {
            for (MPlatform platform : mPlatformList) {
                if (platform != null) {
                    // 配置权重,配置平台id
                    platform.configPlatformValue();
                    mplAfter.add(platform);
                }
            }
        }
        // Sorting works on the private copy outside the lock, leaving mPlatformList untouched.
        MPlatformReflect.sortList(mplAfter);

        MPlatform[] platforms = null;
        // Returns null, not an empty array, when no platform is listed; getMPlatform treats that
        // as not found.
        if (mplAfter.size() > 0) {
            platforms = new MPlatform[mplAfter.size()];
            for (int i = 0; i < platforms.length; i++) {
                platforms[i] = mplAfter.get(i);
            }
        }
        return platforms;

    }


}
