/*
 * Per-process singleton that maps a domain to a preferred IP, using a JSON object whose entries
 * pair a domain with an array. getRequestIP returns the first listed entry only when three things
 * hold: a server list is set, the user-info setting config.ip_switch is empty or missing, and the
 * domain's own ipswitch value is empty or missing. In every other case, including errors, it
 * returns an empty string.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 域名开关
 */
public class ZTDomainSwitch {


    private JSONObject serverList;
    /**
     * 存储每个域名的ip开关
     */
    private Map<String , String> ipswitch = new HashMap<>();

    /**单例*/
    public static ZTDomainSwitch getInstance(){
        return ZTDomainSwitch.SingletonHolder.INSTANCE;
    }

    private ZTDomainSwitch(){
        super();

    }

    /**
     * get Ip List
     */
    public List<String> getIpList(String domain)
    {
        // Never returns null: a missing list, an unknown domain or a JSON error all give an empty
        // list.
        List<String> list = new ArrayList<String>();
        try
        {
            if (null != serverList)
            {
                if (serverList.has(domain))
                {
                    JSONArray jsonArray = serverList.getJSONArray(domain);
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // Entries are read with toString, so a numeric entry becomes its text
                        // form.
                        list.add(jsonArray.get(i).toString());
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }


    public void setServerList(JSONObject serverList)
    {
        this.serverList = serverList;
    }

    public JSONObject getServerList()
    {
        return serverList;
    }

    public boolean hasServerList()
    {
        return null != serverList;
    }

    public String getRequestIP(String domain){

        String ip = "";
        try {
            if(isOpenIpSwitch(domain)){
                List<String> list = getIpList(domain);
                // For a list ["x","y"] this returns "x"; an empty first entry yields "" even if
                // later entries are filled.
                if(list.size()>0 && !TextUtils.isEmpty(list.get(0))){
                    ip = list.get(0);
                }
            }

        }catch (Exception e){
        }
        return ip;
    }


    /**
     * 查看该域名的ip开关是否开启
     * @param apihost 域名
     */
    public boolean isOpenIpSwitch(String apihost){
        boolean ipSwitchLocalcfg = false;

        try {

            String ipSwitchlocal = IZTLibBase.getUserInfo().get("config.ip_switch");
            // IP use is allowed only while the setting is missing or empty; if reading it throws,
            // the flag stays false and no IP is returned.
            ipSwitchLocalcfg = TextUtils.isEmpty(ipSwitchlocal);
        }catch (Exception e){
            e.printStackTrace();
        }
        return getInstance().hasServerList() && ipSwitchLocalcfg&&isIpSwitch(apihost);
    }

    /**
     * 设置域名的ip开关
     */
    public void setIpSwitch(String domain,String  ipKey){
        ipswitch.put(domain,ipKey);
    }
    private boolean isIpSwitch(String apihost){

       // Missing and empty values both count as on, so any non-empty value set through setIpSwitch
       // turns IP use off for that domain.
       return TextUtils.isEmpty(ipswitch.get(apihost));
    }




    private static class SingletonHolder
    {
        private static ZTDomainSwitch INSTANCE = new ZTDomainSwitch();
    }

}
