/*
 * Keeps one server child process per JVM, guarded by the static process field and the synchronized
 * start, and waits for its READY line before any call. call() starts the server lazily, so get,
 * post and events work even when a test class skipped needsServer. Each call returns the reply
 * body; a non-success status or an IO error becomes an IllegalStateException carrying the URL.
 * events() reads the data host's record list and filters it by start index and event type.
 */
package com.galbevel.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test support: starts the HTTPS stand-in of the SDK's servers (stubs/server/StandInServer.java) once per
 * test JVM as a child process, and makes the tests' own calls to its test-only /__standin/ endpoints.
 * The admin calls go through OkHttp (SunJSSE may be broken by Conscrypt under Robolectric); trust and
 * host names come from -Djavax.net.ssl.trustStore and -Djdk.net.hosts.file of the test JVM.
 */
public final class StandIn {
    private static Process process;
    private static OkHttpClient client;

    private StandIn() {
    }

    public static synchronized void start() {
        // process is set only after READY, so a second call returns here only once the server is
        // known to be up.
        if (process != null) {
            return;
        }
        try {
            // C1 only and the serial GC: the source launcher compiles the server about twice as fast
            final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "-XX:TieredStopAtLevel=1", "-XX:+UseSerialGC", System.getProperty("standin.source"), System.getProperty("standin.keystore"),
                    System.getProperty("standin.storepass")).redirectErrorStream(true).start();
            // The child is stopped when the JVM exits, since nothing else in the code stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            final CountDownLatch ready = new CountDownLatch(1);
            final StringBuilder output = new StringBuilder();
            // Reads until the stream closes: READY releases the latch, and every other line is
            // both echoed with a prefix and kept for the timeout message.
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        if ("READY".equals(line)) {
                            ready.countDown();
                        } else {
                            // Locked because the starting thread reads output when the wait times
                            // out.
                            synchronized (output) {
                                output.append(line).append('\n');
                            }
                            System.err.println("[standin] " + line);
                        }
                    }
                } catch (IOException e) {
                    // the server stopped
                }
            }, "standin-output");
            // A daemon thread, so the reader never keeps the test JVM alive.
            reader.setDaemon(true);
            reader.start();
            if (!ready.await(30, TimeUnit.SECONDS)) {
                p.destroy();
                synchronized (output) {
                    throw new IllegalStateException("stand-in server not ready in 30 s:\n" + output);
                }
            }
            // Assigned only after READY, so a failed start leaves process null and the next call
            // tries again.
            process = p;
            // Built once for all admin calls; a reply slower than 10 s fails the call.
            client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    /** GET on an admin URL, e.g. https://passport-api.sdk.vendorapp.example/__standin/sms?mobile=...; the body. */
    public static String get(String url) {
        return call(new Request.Builder().url(url).build());
    }

    /** POST of a form body (may be null) on an admin URL; the body. */
    public static String post(String url, String form) {
        // A null form becomes an empty body, since OkHttp's post needs a body.
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form == null ? "" : form);
        return call(new Request.Builder().url(url).post(body).build());
    }

    /** The records the data hosts received after the first {@code from}, of that event type (null: all). */
    public static List<JSONObject> events(int from, String type) {
        List<JSONObject> found = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(get("https://data.vendordata.example/__standin/events"));
            // from is an index into the full list: a test takes events(0, null).size() first, and
            // later calls then see only newer records.
            for (int i = from; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (type == null || type.equals(o.optString("eventtype"))) {
                    found.add(o);
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    private static String call(Request request) {
        // Makes the server available even if no test setup started it.
        start();
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status check, so a failure message includes what the
            // server answered.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException(request.url() + " -> " + response.code() + " " + body);
            }
            return body;
        } catch (IOException e) {
            throw new IllegalStateException(request.url() + " failed", e);
        }
    }
}
