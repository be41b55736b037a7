/*
 * Picks between a bundled certificate and a downloaded copy by comparing three expiry dates: the
 * built-in `time`, the date saved in shared preferences, and the date the caller passes in. When
 * none of them match, it downloads a new copy. The outcome is a preference flag plus a file in the
 * app's files directory; ZTCertificatePinner and ZTTrustManager read both back through
 * isUseDownloadCer and cerFileName. The saved expiry and the use flag are written only after the
 * whole body has been copied and flushed.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTCerDownload {

    private static String cerdownurl = "https://stat.sdk.vendorapp.example/server_cert.cer";
    /**
     * Built-in expiry string, parsed with DEFAULT_FORMAT; when it equals the server's date the
     * bundled asset certificate is used and nothing is downloaded.
     */
    public static String time = "2020-12-07";

    /**
     * File name inside the files directory; ZTCertificatePinner and ZTTrustManager rebuild the
     * same path from this field.
     */
    public static String cerFileName = "server_sdk_mobileztgame_com.cer";
    /**
     * Day-only pattern, so two expiry strings for the same calendar day parse to equal dates and
     * compareTo returns 0.
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private static String ISUSEDOWNLOADCER = "ISUSEDOWNLOADCER";
    private static String ISDOWNLOADCER = "ISDOWNLOADCER";
    private static String CER_EXP = "CER_EXP";

    /**
     * Read by ZTTrustManager.checkServerTrusted; when false, its expiry and key checks are skipped
     * even if the trust manager was built with isCerValidity true.
     */
    public static boolean ISOPENCERVALIDITY = true;

    /**
     * There are three outcomes. If cer_exp equals `time`, the asset is used. If cer_exp equals the
     * saved date, the earlier download is used. Otherwise a download is queued and the flag
     * switches only once it succeeds. For example, if the saved date equals cer_exp, the method
     * returns without network access.
     */
    public static void downloadCerFile(final Context ctx, final String cer_exp){

        Date sp_cer_exp = TimeUtils.string2Date(getCerExp(ctx),DEFAULT_FORMAT);
        Date local_cer_exp = TimeUtils.string2Date(time,DEFAULT_FORMAT);
        Date server_cer_exp = TimeUtils.string2Date(cer_exp,DEFAULT_FORMAT);

        if(local_cer_exp.compareTo(server_cer_exp) == 0){
            setIsUseDownloadCer(ctx,false);
        }else{
            // When the saved date is null, the comparison is skipped and the download always runs.
            if(sp_cer_exp != null){
                if(sp_cer_exp.compareTo(server_cer_exp) == 0){
                    setIsUseDownloadCer(ctx,true);
                    return;
                }
            }
            // Asynchronous: the method returns before the file exists, and only the two-argument
            // onSuccess below does any work.
            ZTHttpService.download().url(cerdownurl).enqueue(new ZTAsynCallback() {
                @Override
                public void onProgress(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ZTHttpBaseBean data) {

                }

                @Override
                public void onServerFailure(int code, String message) {

                }

                @Override
                public void onNetFailure(Throwable e) {

                }

                @Override
                public void onStart(Request request) {

                }

                @Override
                public void onFinish(Request request, boolean isSuccess) {

                }

                @Override
                public void onSuccess(Response response, ZTHttpBaseBean data) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    try {
                        // The directory comes from the activity held by IZTLibBase rather than
                        // ctx; both are the same app's files directory, which is what the readers
                        // open.
                        File file = new File(IZTLibBase.getInstance().getActivity().getFilesDir(), cerFileName);
                        is = response.body().byteStream();
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            int progress = (int) (sum * 1.0f / total * 100);

                        }
                        fos.flush();
                        // Saving cer_exp makes the next call with the same date stop at the
                        // saved-date check instead of downloading again.
                        setCerExp(ctx,cer_exp);
                        setIsUseDownloadCer(ctx,true);

                    } catch (Exception e) {

                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (Exception e) {

                        }

                    }
                }
            });
        }
    }

    /**
     * 是否使用下载的证书
     * @param ctx
     * @param b
     */
    public static void setIsUseDownloadCer(Context ctx,boolean b){
        // The only switch the readers consult to choose the file over the bundled asset.
        ZTSharedPrefs.putPair(ctx,ISUSEDOWNLOADCER,b);
    }

    public static boolean isUseDownloadCer(Context ctx){
       return ZTSharedPrefs.getBoolean(ctx,ISUSEDOWNLOADCER);
    }

    /**
     * 是否下载过证书
     * @param ctx
     */
    public static void setIsDownloadCer(Context ctx,boolean b){
        ZTSharedPrefs.putPair(ctx,ISDOWNLOADCER,b);
    }

    public static boolean isDownloadCer(Context ctx){
        return ZTSharedPrefs.getBoolean(ctx,ISDOWNLOADCER);
    }

    /**
     * 保存证书过期时间
     * @param ctx
     */
    public static void setCerExp(Context ctx,String cer_exp){
        // Stored as the raw string and parsed back with DEFAULT_FORMAT at the start of
        // downloadCerFile.
        ZTSharedPrefs.putPair(ctx,CER_EXP,cer_exp);
    }

    public static String getCerExp(Context ctx){
        return ZTSharedPrefs.getString(ctx,CER_EXP);
    }
}
