/*
 * Channel account read by Gson from the channel login response in GiantConvert. It has no setters,
 * so its values come only from the parsed JSON.
 */
package com.evvenia.gup.api;

import java.io.Serializable;

/**
 * 渠道转换后的帐号（渠道登录返回，或通行证返回中的 channel_info）
 */
public class ConvertAccountBean implements Serializable {
    private String accid;
    private String sign;
    private String token;
    private String entity;
    private String gaplaySign;
    /**
     * The field names must match the JSON keys exactly; renaming one leaves it null after parsing.
     */
    private String extra_data;

    public String getAccid() {
        return accid;
    }

    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }

    public String getEntity() {
        return entity;
    }

    public String getGaplaySign() {
        return gaplaySign;
    }

    public String getExtra_data() {
        return extra_data;
    }
}
