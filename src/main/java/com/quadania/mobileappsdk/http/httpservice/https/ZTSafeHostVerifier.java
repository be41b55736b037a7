/*
 * Hostname verifier that accepts a session only when the hostname is in an allow-list and the
 * platform's default verifier also accepts it for that session. Hosts not on the list are logged
 * as a warning and rejected.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ZTSafeHostVerifier implements HostnameVerifier {
    private String[] safeHosts = {"channel.sdk.vendorapp.example","pay.sdk.vendorapp.example","passport-api.sdk.vendorapp.example",
            "stat.sdk.vendorapp.example","push.sdk.vendorapp.example","jingpin.plugin.vendorapp.example","passport.sdk.vendorapp.example",
            "plugin.sdk.vendorapp.example","data.vendordata.example","passport.vendordata.example","login.vendorgame.example","pter.vendorgame.example",
    "3rd.login.vendorgame.example"};


    public ZTSafeHostVerifier() {

    }

    /**
     * Replaces the built-in list completely; a null array makes verify reject every host without
     * logging.
     */
    public ZTSafeHostVerifier(String[] hosts) {
        super();
        safeHosts = hosts;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        if (safeHosts != null) {
            for (String host : safeHosts) {
                // An exact, case-insensitive match, so subdomains of a listed host do not match; a
                // match still hands the final answer to the default verifier.
                if (host != null && hostname != null && hostname.equalsIgnoreCase(host))
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }

            GiantSDKLog.getInstance().w(hostname + " not in safeHosts: " + toString() + " ");
        }
        // Reached for any unlisted host, a null hostname, or a null list.
        return false;
    }

    @Override
    public String toString() {
        return Arrays.toString(safeHosts);
    }

}
