/*
 * Builds the TLS parts for the SDK's HTTP clients: a ZTTrustManager bound to the application, and
 * an SSLSocketFactory whose only trust manager is that one.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.utils.Utils;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ZTHttps {

    /**
     * @param isCerValidity 是否校验 SDK 域名证书（有效期及与本地证书的公钥）
     */
    public static ZTTrustManager getZtTrustManager(boolean isCerValidity) {
        // The application comes from Utils.getApp, so Utils must already be initialised.
        return new ZTTrustManager(Utils.getApp(), isCerValidity);
    }

    /**
     * 用指定的 TrustManager 初始化 TLS 的 SSLContext
     */
    public static SSLSocketFactory createSSLSocketFactory(ZTTrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null SecureRandom lets
            // the provider choose its default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // The checked exception becomes an unchecked one, so a TLS setup failure surfaces when
            // the client is being built.
            throw new IllegalStateException(e);
        }
    }
}
