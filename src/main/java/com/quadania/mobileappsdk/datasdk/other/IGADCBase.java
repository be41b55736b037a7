/*
 * Loads the gadcsdk_config.properties asset into the shared GADCConfigInfo, then, once per
 * process, creates the object named by its config.sdk.class entry through ReflectUtils and keeps
 * it as the instance that getInstance returns. newInstance must therefore run before getInstance
 * yields anything but null. The lifecycle and event methods do nothing here and serve as hooks for
 * the created subclass.
 */
package com.quadania.mobileappsdk.datasdk.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.ReflectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IGADCBase {
  
    public static GADCConfigInfo mInstanceConfigInfo = null;

    static volatile  IGADCBase mInstanceLib;

    public IGADCBase() {
    }

  
    /**
     * Never creates an instance; if newInstance has not set one, it logs an error and returns
     * null.
     */
    public static IGADCBase getInstance() {
      IGADCBase mLibBase  = mInstanceLib;
        if (mLibBase == null) {
            synchronized (IGADCBase.class) {
               mLibBase = mInstanceLib;
                if (mLibBase == null) {
                    Log.e("giant", "IGADCBase mInstanceLib null ");
                }
            }
        }
        return mLibBase;
    }


    public static boolean newInstance(Context ctx) {
        loadConfigProperties(ctx);
        // Returns true even when the asset is missing or no instance could be created.
        return true;
    }


    public void onGAEvent(String type, String action) {

    }

    private static void loadConfigProperties(Context ctx) {

        // Each call replaces the config with a fresh object, so a missing asset leaves it empty
        // rather than keeping older values.
        mInstanceConfigInfo = new GADCConfigInfo();
        try (InputStream inputStream = ctx.getAssets().open("gadcsdk_config.properties")) {
            Properties pro = new Properties();
            pro.load(inputStream);
            mInstanceConfigInfo.putAll(pro);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only the first successful creation sticks; later calls reload the config but keep the
        // existing instance.
        if (mInstanceLib == null) {
            try {
                Object obj = ReflectUtils.reflect(mInstanceConfigInfo.get("config.sdk.class")).newInstance().get();
                // A created object of another type is dropped without a message, and getInstance
                // keeps returning null.
                if (obj instanceof IGADCBase) {
                    mInstanceLib = (IGADCBase) obj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onApplicationCreate(Application application) {
    }

    public void onResume(Activity mainActivity) {
    }

    public void onCreate(Activity mainActivity) {
    }

    public void onDestroy(Activity mainActivity) {
    }

    public void onStart(Activity mainActivity) {
    }

    public void onPause(Activity mainActivity) {

    }
}
