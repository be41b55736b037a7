/*
 * OkHttp event listener that writes a timing trace for each call. FACTORY gives every call its own
 * listener and StringBuilder, so the traces of concurrent calls never mix. When a call ends or
 * fails, its trace is copied into one static field. Whichever call finishes last overwrites the
 * earlier traces, and that text is what getCallLog returns for failure reports.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;

/**
 * 记录每个请求各阶段耗时（dns、连接、TLS、请求、响应、失败），请求结束或失败时保存为最近一次的日志，
 * 网络失败上报时通过 getCallLog() 取出
 */
public class ZTEventListener extends EventListener {

    /**
     * Register this factory on the client, not a single listener, because the builder and start
     * time belong to one call.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            return new ZTEventListener();
        }
    };

    /**
     * Volatile, so getCallLog on any thread sees the latest whole string. It stays "" until the
     * first call ends or fails.
     */
    private static volatile String sCallLog = "";

    private final StringBuilder log = new StringBuilder();
    /**
     * Zero until callStart runs. Every offset in the trace is measured from it.
     */
    private long callStartNanos;

    public static String getCallLog() {
        return sCallLog;
    }

    private void record(String name) {
        long now = System.nanoTime();
        // callStart sets the base before its line is appended, so its own offset is always 0ms.
        if ("callStart".equals(name)) {
            callStartNanos = now;
        }
        // Integer division truncates to whole milliseconds: 2,500,000 ns after callStart is
        // written as "2ms".
        log.append(name).append(' ').append((now - callStartNanos) / 1000000L).append("ms\n");
    }

    @Override
    public void callStart(Call call) {
        record("callStart");
        // The method and URL go on their own line, directly after the first timing line.
        log.append(call.request().method()).append(' ').append(call.request().url()).append('\n');
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        record("dnsStart " + domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // The resolved addresses are written using the list's toString.
        record("dnsEnd " + inetAddressList);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        record("connectStart " + inetSocketAddress);
    }

    @Override
    public void secureConnectStart(Call call) {
        record("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        // Only the time is logged, not the handshake details.
        record("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        record("connectEnd " + protocol);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // OkHttp may try another route after a failed connect, so a single trace can hold several
        // connect attempts.
        record("connectFailed " + ioe);
    }

    @Override
    public void requestHeadersStart(Call call) {
        record("requestHeadersStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        record("requestBodyEnd " + byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        record("responseHeadersStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        record("responseBodyEnd " + byteCount);
    }

    @Override
    public void callEnd(Call call) {
        record("callEnd");
        // The trace is published only at the end, so readers never see a partly built trace for
        // this call.
        sCallLog = log.toString();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        record("callFailed " + ioe);
        // Failed calls publish their trace too, ending with the failure line, so a failure report
        // can read it through getCallLog.
        sCallLog = log.toString();
    }
}
