/*
 * Sends tracking events through IZTLibBase.onGAEvent, each with a JSON payload holding msg and
 * code. Event 8001 is sent only when BURIEDPOINTSWITCH enables the given type. Events 1001 and
 * 2001 are always attempted. Every failure is caught and printed instead of being thrown to the
 * caller.
 */
package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;

@Keep
public class ZTBuriedPoint {
    /**
     * Public and mutable. While it stays empty, every 8001 event is skipped.
     */
    public static String BURIEDPOINTSWITCH = "";

    /**
     * @param platform 渠道
     * @param type     在开关字符串中的位置
     * @param code     返回值
     * @param msg      返回内容
     */
    public static void clientBuriedPoint8001(String platform, String type, String code, String msg) {
        if (!TextUtils.isEmpty(BURIEDPOINTSWITCH)) {
            try {
                // A non-numeric type throws NumberFormatException and a negative one makes charAt
                // throw; both are caught below, so the event is dropped. With the switch "101",
                // type "2" is sent, while "1" (a '0') and "5" (past the end) are skipped.
                int position = Integer.valueOf(type);
                // each character of the switch string enables ('0' disables) one type
                if (position < BURIEDPOINTSWITCH.length() && BURIEDPOINTSWITCH.charAt(position) != '0') {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("platform", platform);
                    jsonObject.put("type", type);
                    jsonObject.put("msg", msg);
                    jsonObject.put("code", code);
                    // The game id comes from the user-info map under "game_id", not from a
                    // parameter.
                    IZTLibBase.getInstance().onGAEvent(IZTLibBase.getUserInfo().get("game_id"), "pt.8001", jsonObject.toString(), 0, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 错误打点记录
     *
     * @param gameId 游戏id
     * @param code   返回值
     * @param msg    返回内容
     */
    public static void clientErrorBuriedPoint(String gameId, String code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            // Sends as event "pt.1001"; only Exception is caught here.
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.1001", jsonObject.toString(), 0, true);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 客户端错误打点
     *
     * @param gameId 游戏id
     * @param code   返回值
     * @param msg    返回内容
     */
    public static void clientErrorBuriedPoint2001(String gameId, String code, String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("code", code);
            // Same payload as clientErrorBuriedPoint but sent as "pt.2001", and it catches
            // Throwable, so errors are swallowed as well.
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", jsonObject.toString(), 0, true);
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
}
