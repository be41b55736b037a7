/*
 * Builds an OkHttp CertificatePinner that pins three API hosts to one certificate's public key.
 * The certificate is loaded from the downloaded file when ZTCerDownload's flag is set, and from
 * the bundled asset otherwise. If the certificate cannot be opened or parsed, the error is printed
 * and null is returned, so callers must handle a missing pinner.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import okhttp3.CertificatePinner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class ZTCertificatePinner {

    private static String channel = "channel.sdk.vendorapp.example";
    private static String pay = "pay.sdk.vendorapp.example";
    private static String passport = "passport-api.sdk.vendorapp.example";

    public static CertificatePinner getCertificata(Context context){

        Certificate ca = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            boolean isUseDownloadCer = ZTCerDownload.isUseDownloadCer(context);

            InputStream caInput;
            if(isUseDownloadCer){
                // Same path ZTCerDownload writes to: the files directory plus cerFileName.
                File file = new File(context.getFilesDir()+File.separator+ZTCerDownload.cerFileName);
                caInput = new FileInputStream(file);
            }else{
                caInput = new BufferedInputStream(context.getAssets().open("server_sdk_mobileztgame_com.cer"));
            }

            try {
                //Certificate是jdk中的类
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closed in finally so the stream is released even when parsing throws.
                caInput.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        CertificatePinner certificatePinner = null;
        if(ca != null){
            // The pin is a SHA-256 hash of the certificate's public key, so a reissued server
            // certificate with the same key still matches.
            String certPin = CertificatePinner.pin(ca);
            certificatePinner = new CertificatePinner.Builder()
                    .add(channel, certPin)
                    .add(pay, certPin)
                    .add(passport, certPin)
                    .build();
        }
        // Null when the certificate could not be loaded.
        return certificatePinner;
    }
}
