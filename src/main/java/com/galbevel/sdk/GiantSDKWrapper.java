/*
 * Connects a game activity to the IZTLibBase library and to a native library that is loaded when
 * the class is first used. init must run first: it stores the activity, creates the IZTLibBase
 * instance, makes the main-thread Handler once, and passes the activity to native code. Each
 * lifecycle method forwards to IZTLibBase.getInstance() and prints any Throwable instead of
 * rethrowing it. runOnMainThread uses the stored activity or handler to run work on the UI thread.
 */
package com.galbevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * sdk 适配wrapper ，用于游戏层和 sdk 层交互
 */
public class GiantSDKWrapper  {
	private static final String TAG = GiantSDKWrapper.class.getSimpleName();
	/**
	 * Created on the first init only and reused by later init calls; read by runOnMainThread for
	 * calls made off the main thread.
	 */
	protected static Handler gMainThreadHandler = null;
	/**
	 * Set by init and never cleared here, so it still refers to the activity after onDestroy.
	 */
	static Activity gActivity = null;
	public static void init(Activity activity) {
		Log.d(TAG, "init");
		gActivity = activity;
		//初始化
		IZTLibBase.newInstance(activity);
		if (gMainThreadHandler == null) {
			// Bound to the main looper, so posted work runs on the UI thread even when init is
			// called from another thread.
			gMainThreadHandler = new Handler(Looper.getMainLooper());
		}

		// Needs the native library loaded by the static block; if that load failed, the class
		// could not be initialized at all.
		nativeSetContext(activity);
	}

	public static void onDestroy() {
		//销毁
		try {
			IZTLibBase.getInstance().destroyQuadaNia();
			// The instance is torn down before its reference is dropped.
			IZTLibBase.delInstance();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onPause() {
		//暂停
		try {
			IZTLibBase.getInstance().onPauseQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onStop() {
		//停止
		try {
			IZTLibBase.getInstance().onStopQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
		//恢复
		try {
			IZTLibBase.getInstance().onResumeQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onStart() {
		//开始
		try {
			IZTLibBase.getInstance().onStartQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onRestart() {
		//重新启动
		try {
			IZTLibBase.getInstance().onRestartQuadaNia();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		try {
			IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public static void onNewIntent(Intent intent) {
		try {
			IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
		try {
			IZTLibBase.getInstance().onSaveInstanceState(outState);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	public static void onWindowFocusChanged(boolean hasFocus) {
		try {
			IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}

	//在 activity 中执行指定的runnable任务
	public static void runOnMainThread(Runnable runnable) {
		// On the main thread, runOnUiThread runs the task at once. Otherwise it is posted. If the
		// needed field is still null, the task is dropped without a log.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if(gActivity != null)
			{
				gActivity.runOnUiThread(runnable);
				Log.i(TAG, "runOnMainThread");
			}
		} else  if (gMainThreadHandler != null) {
			Log.i(TAG, "gMainThreadHandlerS");
			gMainThreadHandler.post(runnable);
		}

	}

	//把 Context 传给 native 层
	private static native void nativeSetContext(Context context);

	static {
		// Runs once, on first use of the class, before init or any native call.
		System.loadLibrary("GiantSDKProtocol");
	}
}
