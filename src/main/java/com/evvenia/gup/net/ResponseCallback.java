/*
 * Turns a completed ZT HTTP result into typed callbacks. Success bodies are parsed as a JSON
 * object or array, and error bodies are sorted by status code into captcha, failure-with-extra and
 * plain failure paths. Subclasses must implement the object-success callback and the two-argument
 * failure callback; the other hooks do nothing by default. Server and network failures raised by
 * the base callback are forwarded to onFailure and onNetErrorResponse.
 */
package com.evvenia.gup.net;

import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("rawtypes")
public abstract class ResponseCallback<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback {

    public abstract void onSuccess(int code, JSONObject response, String auth);

    public void onSuccessJsonArray(int code, JSONArray response, String auth) {

    }

    public abstract void onFailure(int code, String msg);

    public void onNetErrorResponse(Throwable ex) {

    }

    public void onVerification(int code, JSONObject response) {

    }

    public void onFailure(int code, String msg, JSONObject response) {

    }

    /**
     * Any exception here lands in the catch below and is reported as a JSON failure. That includes
     * failed parsing, a failed header cast, or an exception thrown by a subclass callback, so
     * onFailure can follow an onSuccess that threw.
     */
    public void onSuccess(ZTHttpBaseBean resultBean) {
        int statusCode = resultBean.errorCode;
        String response = resultBean.rawResponse;
        String errorMsg = resultBean.errorMsg;

        try {
            if (statusCode == 200 || statusCode == 201) {
                JSONTokener jsonTokener = new JSONTokener(response);
                Object json = jsonTokener.nextValue();
                // The token from the Set-Authentication response header is passed to both success
                // callbacks.
                String auth = (String) resultBean.rawHeaders.get("Set-Authentication");

                if (json instanceof JSONObject) {
                    onSuccess(statusCode, (JSONObject) json, auth);
                } else if (json instanceof JSONArray) {
                    onSuccessJsonArray(statusCode, (JSONArray) json, auth);
                } else {
                    // A body whose top-level value is neither an object nor an array, such as a
                    // bare string or number, is treated as a failure.
                    onFailure(statusCode, ZTException.SuccessJSONException);
                }
            } else if (statusCode == 204) {
                // A 204 response has no body, so an empty object and no auth are passed.
                onSuccess(statusCode, new JSONObject(), null);
            } else {
                // Error bodies must be a JSON object; any other body throws here and ends in the
                // JSON failure below.
                JSONObject jsonObject = new JSONObject(response);
                String key = "captcha_required";
                // For example, 403 with captcha_required true goes to onVerification, while 403
                // with it false falls through to the detail branches.
                if (statusCode == 403 && jsonObject.has(key) && jsonObject.optBoolean(key)) {
                    onVerification(statusCode, jsonObject);
                } else if (statusCode == 401 && jsonObject.has("detail") && jsonObject.has("extra")) {
                    // A 401 reaches the three-argument onFailure only when both detail and extra
                    // exist; otherwise the later branches handle it.
                    onFailure(statusCode, ZTException.ServerFail(jsonObject.getString("detail"), statusCode), jsonObject.getJSONObject("extra"));
                } else if (statusCode == 412) {
                    String errorTip = null;
                    if (jsonObject.has("detail"))
                        errorTip = jsonObject.getString("detail");
                    // A 412 fails with the detail text when present, otherwise with a null
                    // message.
                    onFailure(statusCode, ZTException.ServerFail(errorTip, statusCode));
                } else if (jsonObject.has("detail")) {
                    onFailure(statusCode, ZTException.ServerFail(jsonObject.getString("detail"), statusCode));
                } else {
                    onFailure(statusCode, ZTException.ServerFail(null, statusCode));
                }
                // errorMsg from the bean is only logged here and is never passed to callbacks.
                GLog.e("callback_failure", "errorMsg = " + errorMsg + ", errorJson = " + jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(statusCode, ZTException.JSONException);
            GLog.e("callback_success_exception", "exception = " + e.toString());
        }
    }

    /**
     * Runs the base handling first, then bridges server failures into the subclass's onFailure.
     */
    public void onServerFailure(int statusCode, String message) {
        super.onServerFailure(statusCode, message);
        onFailure(statusCode, message);
    }

    /**
     * Runs the base handling first, then forwards network failures to onNetErrorResponse.
     */
    public void onNetFailure(Throwable ex) {
        super.onNetFailure(ex);
        onNetErrorResponse(ex);
    }

}
