/*
 * Requests the storage permission once per call. If isGranted already holds, the granted listener
 * is called directly. Otherwise a PermissionFragment with no UI is added to the top Activity; it
 * asks the system, then removes itself and calls one of the two listeners. The listeners travel as
 * plain fields on the fragment instance, not in its arguments.
 */
package com.quadania.mobileappsdk.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;

/**
 * 存储权限申请：已授予直接回调 granted；否则在栈顶 Activity 上挂一个无界面的 Fragment 申请，
 * 用户作答后回调 granted 或 denied。
 */
public final class PermissionHelper {

    private static final String TAG = "giant_permission";

    private PermissionHelper() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void requestStorage(OnPermissionGrantedListener grantedListener,
                                      OnPermissionDeniedListener deniedListener) {
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            grantedListener.onPermissionGranted();
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            // 没有可以弹窗的界面，按拒绝处理
            deniedListener.onPermissionDenied();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.grantedListener = grantedListener;
        fragment.deniedListener = deniedListener;
        // commitAllowingStateLoss lets the fragment be added even after the Activity has saved its
        // state. Each call adds a new fragment under the same fixed tag.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {

        OnPermissionGrantedListener grantedListener;
        OnPermissionDeniedListener deniedListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the fragment and its listener fields alive across a
            // configuration change while the system dialog is showing.
            setRetainInstance(true);
            // Only a fresh fragment asks for the permission. One restored from saved state does
            // not issue a second request.
            if (savedInstanceState == null) {
                // The request code 1 is not checked when the result arrives.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself before calling back, so it handles a single answer.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty grantResults, which the platform delivers when the request is interrupted,
            // counts as denied. Only the first result is read, matching the single permission
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantedListener != null) grantedListener.onPermissionGranted();
            } else if (deniedListener != null) {
                deniedListener.onPermissionDenied();
            }
        }
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }
}
