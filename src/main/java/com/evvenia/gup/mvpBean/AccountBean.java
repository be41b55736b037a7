/*
 * Passport account parsed by Gson from the server's account JSON and written to the database and
 * preferences. authCode and invocation are set after parsing by GiantUtil.saveAccount.
 * channel_info decides whether a login skips the channel conversion request.
 */
package com.evvenia.gup.mvpBean;

import com.evvenia.gup.api.ConvertAccountBean;
import com.evvenia.gup.api.GiantInvocation;

import java.io.Serializable;

/**
 * 通行证帐号，字段名与服务端返回的帐号json一致（Gson解析，也是本地文件的格式）
 */
public class AccountBean implements Serializable {
    private String uid;
    private String account;
    private String view_name;
    private String mobile;
    /**
     * A JSON without level leaves it 0, because Gson fills fields through the implicit no-argument
     * constructor.
     */
    private int level;
    private String token;
    /**
     * Set from the login response's auth value, or the previous code when that is empty. It later
     * authorises the channel login request.
     */
    private String authCode;
    /** 登录来源，接口模式的帐号列表按此过滤 */
    private GiantInvocation invocation;
    /** 通行证已返回的渠道帐号，只在本次登录中使用，不入库 */
    private ConvertAccountBean channel_info;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getView_name() {
        return view_name;
    }

    public void setView_name(String view_name) {
        this.view_name = view_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public GiantInvocation getInvocation() {
        return invocation;
    }

    public void setInvocation(GiantInvocation invocation) {
        this.invocation = invocation;
    }

    public ConvertAccountBean getChannel_info() {
        // There is no setter, so only parsing fills channel_info; a non-null value makes
        // GiantUtil.loginCode return LOGIN_SWITCH_CHANNEL_INFO.
        return channel_info;
    }
}
