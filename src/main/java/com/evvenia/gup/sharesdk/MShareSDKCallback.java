/*
 * Three outcomes of one platform action, each tagged with the action's requestCode.
 */
package com.evvenia.gup.sharesdk;

/**
 * 第三方登录/分享回调，requestCode 为 MPlatform.actionType
 */
public interface MShareSDKCallback {
    void onSuccess(int requestCode, String json);

    void onError(int requestCode, String msg);

    void onCancel(int requestCode, String msg);
}
