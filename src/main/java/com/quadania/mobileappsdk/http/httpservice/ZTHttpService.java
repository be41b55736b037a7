/*
 * Holds two lazily built OkHttp clients shared by all requests: one used only for the exact hosts
 * in channel, passport and pay, where certificate pinning may apply, and a general one for every
 * other host. Clients built by init all get the same event listener, ChangeIpDomainIntercepter,
 * ZTSafeHostVerifier and a pool of up to 3 idle connections kept for 2 minutes. initZtHttpClient
 * supplies the Application and may inject the general client; it must run before the pinned client
 * is first built. The static builder factories start requests, and cancelByTag stops tagged calls
 * on the general client.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.app.Application;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCertificatePinner;
import com.quadania.mobileappsdk.http.httpservice.https.ZTHttps;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ChangeIpDomainIntercepter;
import com.quadania.mobileappsdk.http.httpservice.interceptor.ZTEventListener;
import com.quadania.mobileappsdk.http.httpservice.request.ZTDownloadBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBodyBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFileBuilder;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import okhttp3.Call;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

/**
 * Http网络请求服务
 * 说明：通过okhttp框架实现，
 */
@Keep
public class ZTHttpService {

    private static Application mApplication;
    private static OkHttpClient mZtOkHttpClient;
    private static OkHttpClient mztCerValidityOkHttpClient;

    public static boolean isDebug = false;

    private static  String channel = "channel.sdk.vendorapp.example";

    private static  String pay = "pay.sdk.vendorapp.example";

    private static String passport = "passport-api.sdk.vendorapp.example";


    public static Application getApplication(){

        return mApplication;
    }



    /**
     * mOkHttpClient is the caller's copy, so assigning it here does not touch the static fields;
     * getHttpClient stores the returned client, and the lock only serialises the building.
     */
    private static OkHttpClient init(OkHttpClient mOkHttpClient,boolean isCerValidity) {
        if (mOkHttpClient == null) {
            synchronized (ZTHttpService.class) {
                if (mOkHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    try {
                        // Any Throwable from attaching the listener is swallowed, so the client is
                        // still built without it.
                        builder.eventListenerFactory(ZTEventListener.FACTORY);
                    }catch (Throwable e){

                    }
                    // Added before the debug logging interceptor, and interceptors run in the
                    // order added, so logging sees the request as this one passes it on.
                    builder.addInterceptor(new ChangeIpDomainIntercepter());
                               /*HostnameVerifier*/
                    builder.hostnameVerifier(new ZTSafeHostVerifier());
                        /*设置连接池个数*/
                    builder.connectionPool(new ConnectionPool(3, 2, TimeUnit.MINUTES));
                               /*配置https ssl*/
                    if(isCerValidity && ZTCerDownload.ISOPENCERVALIDITY) {
                        // Pinning is used only for the validity client while
                        // ZTCerDownload.ISOPENCERVALIDITY is set; mApplication must already be set
                        // by initZtHttpClient, or this call throws a NullPointerException.
                        CertificatePinner mCertificatePinner = ZTCertificatePinner.getCertificata(mApplication.getApplicationContext());
                        if(mCertificatePinner != null){
                            builder.certificatePinner(mCertificatePinner);
                        }else{
                            // With no pinner available, the validity client falls back to the same
                            // trust manager setup as the general client.
                            ZTTrustManager trustManager = ZTHttps.getZtTrustManager(false);
                            SSLSocketFactory sslSocketFactory = ZTHttps.createSSLSocketFactory(trustManager);
                            builder.sslSocketFactory(sslSocketFactory,trustManager);
                        }
                    }else{
                        ZTTrustManager trustManager = ZTHttps.getZtTrustManager(false);
                        SSLSocketFactory sslSocketFactory = ZTHttps.createSSLSocketFactory(trustManager);
                        builder.sslSocketFactory(sslSocketFactory,trustManager);
                    }
                    builder.build();
                    /*设置日志拦截器*/
                    if(isDebug) {
                        // BODY level logs headers and full bodies; isDebug is read only when a
                        // client is first built, so changing it later has no effect on existing
                        // clients.
                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        builder.addInterceptor(loggingInterceptor);
                    }

                    mOkHttpClient =  builder.build();
                }
            }
        }
        return mOkHttpClient;
    }

    /**
     * 初始化okHttpClient
     * 说明：通过单例模式，可以实现okhttp框架使用的全局性，实现http连接池功能。
     * @param okHttpClient okHttpClient，通过重写 OkHttpClient.Builder，来配置；
     */
    public static void initZtHttpClient( OkHttpClient okHttpClient,Application application){
        // Only the first injected client is kept, and a client already built by getHttpClient is
        // not replaced; the Application is overwritten on every call.
        if (null == mZtOkHttpClient) {
            mZtOkHttpClient = okHttpClient;
        }

        mApplication = application;

    }

    /**
     * 获取init 初始化okhttpclient 获取的okhttpclient这高级接口。
     */
    public static OkHttpClient getHttpClient(String host) {
        // Matching is exact and case-sensitive, so a host with a port or a different case uses the
        // general client; a null host throws.
        if(host.equals(channel) || host.equals(passport) || host.equals(pay)){
            if(null == mztCerValidityOkHttpClient){
                return mztCerValidityOkHttpClient = init(mztCerValidityOkHttpClient,true);
            }else{
                return mztCerValidityOkHttpClient;
            }
        }else{
            if(null == mZtOkHttpClient){
                return mZtOkHttpClient = init(mZtOkHttpClient,false);
            }else{
                return mZtOkHttpClient;
            }
        }

    }




    /**
     * Each factory call returns a new builder, so builders are not shared between requests.
     */
    public static ZTGetBuilder get() {
        return new ZTGetBuilder();
    }

    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }

    public static ZTPostBodyBuilder postBody() {
        return new ZTPostBodyBuilder();
    }

    public static ZTPostFileBuilder postFile(){ return new ZTPostFileBuilder();}

    public static ZTPostFormBuilder postForm(){ return new ZTPostFormBuilder();}

    public static  ZTDownloadBuilder download(){ return new ZTDownloadBuilder();}

    public static void cancelByTag(Object tag) {
        // Cancels queued and running calls whose tag equals the given tag, but only on
        // mZtOkHttpClient. Calls on the validity client are not touched. This throws if
        // mZtOkHttpClient (built by the first getHttpClient for another host) or tag is null.
        List<Call> allWaitingCalls = new ArrayList<>(mZtOkHttpClient.dispatcher().queuedCalls());
        List<Call> runningCalls = mZtOkHttpClient.dispatcher().runningCalls();
        // Queued calls are first copied into a new list, so queued and running calls can be
        // scanned as one list.
        allWaitingCalls.addAll(runningCalls);
        for(Call call : allWaitingCalls){
            if(tag.equals(call.request().tag()))
                call.cancel();
        }
    }


}
