/*
 * X509 trust manager that first runs the platform's default chain check. When enabled, it then
 * checks each certificate whose subject contains the SDK domain: it must be within its validity
 * dates, and it must either carry the reference certificate's public key or be signed by it. The
 * reference certificate is loaded once, in the constructor, from the downloaded file or the
 * bundled asset, chosen by the same ZTCerDownload flag that ZTCertificatePinner uses. Errors while
 * setting up either part are only printed.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ZTTrustManager implements X509TrustManager {

    /**
     * Reference certificate; stays null when isCerValidity is false or loading fails, and the key
     * comparison is then skipped.
     */
    X509Certificate ca;
    /**
     * Both this and ZTCerDownload.ISOPENCERVALIDITY must be true for the extra checks to run.
     */
    private boolean isCerValidity = false;
    private X509TrustManager defaultTrustManager;

    private static String channel = "channel.sdk.vendorapp.example";
    private static String pay = "pay.sdk.vendorapp.example";
    private static String passport = "passport-api.sdk.vendorapp.example";

    public ZTTrustManager(Context context, boolean isCerValidity) {
        this.isCerValidity = isCerValidity;

        // platform trust manager used to validate the server chain
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default set of trusted CAs.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The certificate file is only read when the extra checks were requested.
        if(isCerValidity){
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                boolean isUseDownloadCer = ZTCerDownload.isUseDownloadCer(context);

                InputStream caInput;
                if(isUseDownloadCer){
                    File file = new File(context.getFilesDir()+File.separator+ZTCerDownload.cerFileName);
                    caInput = new FileInputStream(file);
                }else{
                    caInput = new BufferedInputStream(context.getAssets().open("server_sdk_mobileztgame_com.cer"));
                }

                try {
                    //Certificate是jdk中的类
                    ca = (X509Certificate) cf.generateCertificate(caInput);
                } finally {
                    caInput.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
            throws CertificateException {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
            throws CertificateException {
        Log.e("vendor","checkServerTrusted---"+authType);

        if (defaultTrustManager != null) {
            // Throws CertificateException for an untrusted chain, so the custom checks below never
            // run in that case.
            defaultTrustManager.checkServerTrusted(x509Certificates, authType);
        }

        if(isCerValidity && ZTCerDownload.ISOPENCERVALIDITY) {
            // Every certificate in the chain is tested, not just the leaf; any entry whose subject
            // contains the domain goes through the checks.
            for (X509Certificate cert : x509Certificates) {
                String s = cert.getSubjectDN().getName();
                if(s.contains("sdk.vendorapp.example")){
                    // Expired or not-yet-valid certificates throw subclasses of
                    // CertificateException, which reject the handshake.
                    cert.checkValidity(); //检查证书是否过期
                    if (ca == null) {
                        continue;
                    }
                    // Equal keys mean the server presented the reference key itself; otherwise the
                    // certificate must have been signed with that key.
                    boolean sameKey = cert.getPublicKey().equals(ca.getPublicKey());
                    Log.e("vendor","checkServerTrusted: " + ""+sameKey);
                    if (!sameKey) {
                        try {
                            cert.verify(ca.getPublicKey());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("vendor","checkServerTrusted: " + ""+(e.toString()));
                            // Wrapping keeps the declared exception type so the TLS layer treats
                            // it as a rejection.
                            throw new CertificateException(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
