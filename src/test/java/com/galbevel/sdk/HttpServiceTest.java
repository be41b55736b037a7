/*
 * Robolectric tests send each `ZTHttpService` request builder to `StandIn`'s echo endpoints, which
 * reflect the method, query, params, headers, body, files and size back as JSON. `Recorder` logs
 * each callback in order, along with the thread it ran on, the bean, the last progress values and
 * the failure. Tests poll its `done` flag with `until`. `setUp` initialises the HTTP client with
 * no SDK instance, and `tearDown` resets shared process state through `SdkTestBase`. The
 * domain-switch and certificate tests start the SDK, because they read its user info and the
 * stored certificate.
 */
package com.galbevel.sdk;

import static com.galbevel.sdk.SdkTestBase.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload;
import com.quadania.mobileappsdk.http.httpservice.https.ZTCertificatePinner;
import com.quadania.mobileappsdk.http.httpservice.https.ZTTrustManager;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** ZTHttpService against the stand-in's /echo family; the SDK itself is started only where the code needs it. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    /**
     * One host serves both as the echo target and as the fallback server in the domain-switch
     * test.
     */
    private static final String STAT = "stat.sdk.vendorapp.example";
    private static final String ECHO = "https://" + STAT + "/echo";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what reaches a callback. Use it anonymously: {@code new Recorder() {}} is a raw callback, {@code new Recorder<EchoBean>() {}} a bean one. */
    static class Recorder<T extends ZTHttpBaseBean> extends ZTDefaultAsynCallback<T> {
        /**
         * Events are added in callback order, so tests compare the whole sequence as a string.
         */
        final List<String> events = new ArrayList<>();
        T bean;
        Throwable netFailure;
        long[] progress;
        boolean offMain;
        boolean done;

        private void on(String event) {
            events.add(event);
            // OR-assignment keeps the flag set once any callback ran off the main thread.
            // `onStart` does not go through `on`, so its thread is not checked.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        @Override public void onStart(Request request) { events.add("start"); }
        @Override public void onSuccess(T t) { on("success"); bean = t; }
        @Override public void onNetFailure(Throwable e) { on("net failure"); netFailure = e; }
        @Override public void onServerFailure(int errorCode, String errorMsg) { on(errorCode + " " + errorMsg); }
        @Override public void onProgress(long total, long current, boolean isUploading) {
            on("progress");
            // Only the last progress call is kept, as `{total, current, 1 for upload / 0 for
            // download}`.
            progress = new long[]{total, current, isUploading ? 1 : 0};
        }
        /**
         * `done` is set last, so a test waiting on it sees every earlier callback's data.
         */
        @Override public void onFinish(Request request, boolean isSuccessful) { on("finish"); done = true; }
    }

    /**
     * The bean callback fills these fields from the echoed JSON, as the bean test's `method` and
     * `params` checks show.
     */
    public static class EchoBean extends ZTHttpBaseBean {
        public String method;
        public Map<String, String> params;
    }

    @Before
    public void setUp() {
        StandIn.start();
        // The client is initialised with a null first argument and the application, without
        // starting the SDK.
        ZTHttpService.initZtHttpClient(null, app);
    }

    @After
    public void tearDown() throws Exception {
        SdkTestBase.resetProcessState();
    }

    private static Map<String, Object> map(Object... kv) {
        // A `LinkedHashMap` keeps insertion order, which makes the echoed query exactly
        // `a=1&b=x%20y`. An odd argument count throws on the last key.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JSONObject echo(Recorder<?> r) throws Exception {
        // Throws if no success arrived, because `bean` is then null.
        return new JSONObject(r.bean.rawResponse);
    }

    private static void startSdk() {
        // Builds a plain activity only to give `GiantSDKWrapper.init` one to start with.
        GiantSDKWrapper.init(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void getSendsParamsAndHeadersAndAnswersRawOnTheMainThread() throws Exception {
        // The raw `Recorder` receives a `ZTHttpBaseBean` holding the raw response, headers and
        // status.
        Recorder<?> r = new Recorder() {};
        ZTHttpService.get().url(ECHO).addParams(map("a", 1, "b", "x y")).addHeader(map("X-Test", "v")).enqueue(r);
        // `onStart` fires synchronously inside `enqueue`; success and finish arrive later on the
        // main thread.
        assertEquals("[start]", r.events.toString());
        until(() -> r.done, "get");
        assertEquals("[start, success, finish]", r.events.toString());
        assertFalse(r.offMain);
        assertEquals(200, r.bean.errorCode);
        assertEquals("GET", r.bean.rawHeaders.get("X-Echo"));
        assertEquals("a=1&b=x%20y", echo(r).getString("query"));
        assertEquals("v", echo(r).getJSONObject("headers").getString("X-Test"));
    }

    @Test
    public void postSendsAFormAndPostBodyItsBody() throws Exception {
        Recorder<?> form = new Recorder() {}, body = new Recorder() {};
        ZTHttpService.post().url(ECHO).addParams(map("k", "v 1")).enqueue(form);
        ZTHttpService.postBody().url(ECHO).body("{\"x\":1}", "application/json; charset=utf-8").enqueue(body);
        until(() -> form.done && body.done, "posts");
        assertEquals("POST", echo(form).getString("method"));
        // Form params travel in the body, so the echoed query is empty.
        assertEquals("", echo(form).getString("query"));
        assertEquals("v 1", echo(form).getJSONObject("params").getString("k"));
        assertEquals("{\"x\":1}", echo(body).getString("body"));
        assertTrue(echo(body).getJSONObject("headers").getString("Content-Type").startsWith("application/json"));
    }

    @Test
    public void postFileAndPostFormUploadWithProgress() throws Exception {
        File file = new File(app.getFilesDir(), "up.bin");
        // 50000 zero bytes give a known size for both uploads.
        Files.write(file.toPath(), new byte[50000]);
        Recorder<?> raw = new Recorder() {}, form = new Recorder() {};
        ZTHttpService.postFile().url(ECHO).file(file).enqueue(raw);
        ZTHttpService.postForm().url(ECHO).addFile("pic", file).addParams(map("k", "v")).enqueue(form);
        until(() -> raw.done && form.done, "uploads");
        assertEquals(50000, echo(raw).getInt("size"));
        // The last upload progress for a raw file is total 50000, current 50000, uploading flag 1.
        assertArrayEquals(new long[]{50000, 50000, 1}, raw.progress);
        assertEquals("50000", echo(form).getJSONObject("files").getString("pic"));
        assertEquals("v", echo(form).getJSONObject("params").getString("k"));
        // Multipart adds part headers and boundaries, so the final progress is compared with the
        // echoed body size rather than 50000.
        assertEquals(echo(form).getInt("size"), form.progress[1]);
        assertEquals(form.progress[0], form.progress[1]);
        assertFalse(form.offMain);
    }

    @Test
    public void downloadSavesWithProgress() throws Exception {
        File file = new File(app.getFilesDir(), "down.bin");
        Recorder<?> r = new Recorder() {
            @Override
            public void onSuccess(Response response, ZTHttpBaseBean t) {
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
        ZTHttpService.download().url(ECHO + "/download?size=200000").enqueue(r);
        until(() -> r.done, "download");
        byte[] data = Files.readAllBytes(file.toPath());
        assertEquals(200000, data.length);
        // The check is on content, not just length: 199999 % 251 = 203, which is −53 as a byte.
        assertEquals((byte) (199999 % 251), data[199999]);
        // Download progress reports flag 0 and ends at the full 200000 bytes.
        assertArrayEquals(new long[]{200000, 200000, 0}, r.progress);
    }

    @Test
    public void executeAnswersSynchronouslyAndRefusesAnEmptyUrl() throws Exception {
        // `execute` blocks and returns the status code, the raw body and the header text.
        ZTSynResponse res = ZTHttpService.get().url(ECHO).addParams(map("k", "v")).execute();
        assertEquals(200, res.code);
        assertEquals("v", new JSONObject(res.rawBody).getJSONObject("params").getString("k"));
        assertTrue(res.resHeader, res.resHeader.contains("X-Echo: GET"));
        // `execute` throws on an empty URL, while `enqueue` returns without calling even
        // `onStart`.
        assertThrows(ZTRequestUrlEmptyException.class, () -> ZTHttpService.get().url("").execute());
        // enqueue only logs an empty URL and sends nothing
        Recorder<?> r = new Recorder() {};
        ZTHttpService.get().url("").enqueue(r);
        ZTHttpService.post().url("").enqueue(r);
        ZTHttpService.postBody().url("").enqueue(r);
        assertTrue(r.events.isEmpty());
    }

    @Test
    public void beanCallbackGetsTheParsedBeanOrServerFailure() {
        Recorder<EchoBean> ok = new Recorder<EchoBean>() {}, bad = new Recorder<EchoBean>() {};
        ZTHttpService.get().url(ECHO).addParams(map("k", "v")).enqueue(ok);
        // `status=404` makes the echo answer 404. The bean callback then gets `onServerFailure`
        // and finish, never success.
        ZTHttpService.get().url(ECHO).addParams(map("status", 404)).enqueue(bad);
        until(() -> ok.done && bad.done, "bean calls");
        assertEquals("GET", ok.bean.method);
        assertEquals("v", ok.bean.params.get("k"));
        assertEquals("[start, 404 Not Found, finish]", bad.events.toString());
        assertNull(bad.bean);
    }

    @Test
    public void cancelByTagCancelsQueuedAndRunningCallsWithThatTag() throws Exception {
        Recorder<?> other = new Recorder() {};
        // This call, tagged `other`, shares the host's five-call limit with the tagged calls.
        ZTHttpService.get().url(ECHO + "/slow").addParams(map("ms", 1000)).tag("other").enqueue(other);
        // five calls a host at most: four tagged calls run, two wait
        List<Recorder<?>> tagged = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Recorder<?> r = new Recorder() {};
            tagged.add(r);
            ZTHttpService.get().url(ECHO + "/slow").addParams(map("ms", 5000)).tag("t").enqueue(r);
        }
        // Cancelling `t` ends every tagged call, the four running and the two queued, with
        // `onNetFailure`. The `other` call still completes with 200.
        ZTHttpService.cancelByTag("t");
        until(() -> other.done && tagged.stream().allMatch(r -> r.done), "cancelled calls");
        for (Recorder<?> r : tagged) assertNotNull(r.events.toString(), r.netFailure);
        assertEquals(200, other.bean.errorCode);
    }

    @Test
    public void failedRequestRetriesOnTheListedServerWhileTheIpSwitchIsOpen() throws Exception {
        startSdk();
        // push.sdk.vendorapp.example has no address here; its server list names the stat host
        String push = "push.sdk.vendorapp.example";
        ZTDomainSwitch domains = ZTDomainSwitch.getInstance();
        // The global server list maps `push` to the stat host, so a failed lookup of `push` is
        // retried there. The `Host` header keeps `push` as the echoed host.
        domains.setServerList(new JSONObject().put(push, new JSONArray().put(STAT)));
        ZTGetBuilder get = ZTHttpService.get().url("https://" + push + "/echo").addHeader(map("Host", push));
        try {
            assertEquals(push, new JSONObject(get.execute().rawBody).getString("host"));
            // Setting the IP switch to `off` stops the retry, so the lookup failure reaches the
            // caller. Null restores the default.
            domains.setIpSwitch(push, "off");
            assertThrows(UnknownHostException.class, get::execute);
            domains.setIpSwitch(push, null);
            // a failed answer is closed before the retry: its connection serves the retry
            domains.setServerList(new JSONObject().put(STAT, new JSONArray().put(STAT)));
            OkHttpClient client = ZTHttpService.getHttpClient(STAT);
            // Emptying the pool first means any connection counted afterwards was opened by this
            // 404 call and its retry.
            client.connectionPool().evictAll();
            assertEquals(404, ZTHttpService.get().url(ECHO).addParams(map("status", 404)).addHeader(map("Host", STAT)).execute().code);
            // A single connection proves the retry reused the one the failed answer released.
            assertEquals(1, client.connectionPool().connectionCount());
            domains.setServerList(new JSONObject().put(push, new JSONArray().put(STAT)));
            // Setting `config.ip_switch` to `0` in the user info also stops the retry, even with
            // the list restored.
            IZTLibBase.getUserInfo().set("config.ip_switch", "0");
            assertThrows(UnknownHostException.class, get::execute);
        } finally {
            // The domain switch is a process-wide singleton, so its list and switch are reset even
            // if an assertion fails.
            domains.setServerList(null);
            domains.setIpSwitch(push, null);
        }
    }

    @Test
    public void downloadedCertificateIsRecordedForPinnerAndTrustManager() throws Exception {
        startSdk();
        // The key store path and password come from system properties; the chain is the leaf
        // followed by its CA.
        KeyStore ks = keyStore(System.getProperty("standin.keystore"));
        X509Certificate leaf = (X509Certificate) ks.getCertificate("server"), ca = (X509Certificate) ks.getCertificate("ca");
        X509Certificate[] chain = {leaf, ca};
        ZTCerDownload.downloadCerFile(app, "2030-01-01");
        until(() -> ZTCerDownload.isUseDownloadCer(app), "certificate download");
        assertEquals("2030-01-01", ZTCerDownload.getCerExp(app));
        CertificatePinner pinner = ZTCertificatePinner.getCertificata(app);
        // The pinner accepts the leaf alone and rejects the CA alone, so it pins the downloaded
        // leaf.
        pinner.check("passport-api.sdk.vendorapp.example", List.of(leaf));
        assertThrows(SSLPeerUnverifiedException.class, () -> pinner.check("passport-api.sdk.vendorapp.example", List.of(ca)));
        new ZTTrustManager(app, true).checkServerTrusted(chain, "ECDHE_ECDSA");
        // another certificate recorded in its place: the trust manager refuses the server
        Files.write(new File(app.getFilesDir(), ZTCerDownload.cerFileName).toPath(), otherCertificate());
        assertThrows(CertificateException.class, () -> new ZTTrustManager(app, true).checkServerTrusted(chain, "ECDHE_ECDSA"));
        // the built-in expiry date: the built-in certificate is used again
        ZTCerDownload.downloadCerFile(app, ZTCerDownload.time);
        assertFalse(ZTCerDownload.isUseDownloadCer(app));
    }

    private static KeyStore keyStore(String path) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            // The same password opens both this store and the one `otherCertificate` makes.
            ks.load(in, System.getProperty("standin.storepass").toCharArray());
        }
        return ks;
    }

    /** A self-signed certificate for a *.sdk.vendorapp.example name, made by keytool. */
    private byte[] otherCertificate() throws Exception {
        File ks = new File(app.getCacheDir(), "other.p12");
        // `keytool` comes from the running JDK. `TieredStopAtLevel=1` shortens its JVM start-up.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-J-XX:TieredStopAtLevel=1", "-genkeypair",
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", System.getProperty("standin.storepass"), "-alias", "server",
                "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=other.sdk.vendorapp.example").redirectErrorStream(true).start();
        // Draining the merged output keeps the process from blocking on a full pipe before
        // `waitFor`.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // Returns the DER encoding of the new certificate, which is written over the recorded one.
        return keyStore(ks.getPath()).getCertificate("server").getEncoded();
    }
}
