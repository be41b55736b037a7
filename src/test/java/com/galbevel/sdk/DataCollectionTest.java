package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.common.ZTSafeLooper;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records of the data-collection SDK, as the data host receives them (the stand-in keeps them). */
public class DataCollectionTest extends SdkTestBase {
    private static final String PASSPORT = "https://passport-api.sdk.vendorapp.example/__standin/";

    /** The records of that type posted after the first {@code from} ones. */
    private static List<JSONObject> events(int from, String type) {
        List<JSONObject> found = new ArrayList<>();
        try {
            JSONArray all = new JSONArray(StandIn.get("https://data.vendordata.example/__standin/events"));
            for (int i = from; i < all.length(); i++) {
                JSONObject o = all.optJSONObject(i);
                if (o != null && (type == null || type.equals(o.optString("eventtype")))) {
                    found.add(o);
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    private static int count() {
        return events(0, null).size();
    }

    /** Waits for n records of that type after the first {@code from}; their event data. */
    private static List<JSONObject> await(int from, String type, int n) throws JSONException {
        until(() -> events(from, type).size() >= n, n + " x " + type);
        List<JSONObject> data = new ArrayList<>();
        for (JSONObject o : events(from, type)) {
            data.add(new JSONObject(o.getString("eventdata")));
        }
        return data;
    }

    @Test
    public void gameEventCarriesBaseDataOfTheRegisteredGame() throws Exception {
        until(() -> GAME_ID.equals(GADCSDKApi.instance(activity).appId), "registerSDK");
        int from = count();
        sdk.onGAEvent(GAME_ID, "levelup", "{\"level\":3}", 0, true);
        await(from, "levelup", 1);
        JSONObject r = events(from, "levelup").get(0);
        assertEquals("{\"level\":3}", r.getString("eventdata"));
        assertEquals(0, r.getInt("policy"));
        assertEquals(GAME_ID, r.getString("appid"));
        assertFalse(r.getString("appunid").isEmpty());
        assertEquals(activity.getPackageName(), r.getString("app_name"));
        assertEquals(2, r.getInt("os"));
        // config.log=1 is debug mode: every record is also logged
        assertTrue(ShadowLog.getLogsForTag("giant").stream().anyMatch(l -> l.msg.startsWith("GADC event") && l.msg.contains("levelup")));

        sdk.onGAEvent(GAME_ID, "quit", "{}", 1, false);
        await(from, "quit", 1);
        assertEquals(3, events(from, "quit").get(0).length());
    }

    /** Without storage permission the id stays in the preferences; once granted it is copied to the
     *  external file, where a later run finds it even after the app data is cleared. */
    @Test
    public void appunidIsKeptAcrossRuns() {
        Context c = activity.getApplicationContext();
        new File(Environment.getExternalStorageDirectory(), c.getPackageName() + "-gadcsdk").delete();
        c.getSharedPreferences("_GADC_SDK_PREFRENCE_", 0).edit().clear().commit();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = GADCAppUnid.handleStorageAppUnid(c);
        assertEquals(id, GADCPreferences.getAppUnidInternal(c));
        assertEquals("", GADCPreferences.getAppUnid(c));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(id, GADCAppUnid.handleStorageAppUnid(c));
        assertEquals(id, GADCPreferences.getAppUnid(c));
        c.getSharedPreferences("_GADC_SDK_PREFRENCE_", 0).edit().clear().commit();
        assertEquals(id, GADCAppUnid.handleStorageAppUnid(c));
    }

    /** pt.1001 always; pt.8001 only for a type whose place in the switch string is set, not '0'. */
    @Test
    public void errorPointAndSwitchedPoint8001() throws Exception {
        int from = count();
        ZTBuriedPoint.clientErrorBuriedPoint(GAME_ID, "10001", "order id empty");
        ZTBuriedPoint.clientBuriedPoint8001("1", "0", "0", "");
        ZTBuriedPoint.BURIEDPOINTSWITCH = "101";
        try {
            ZTBuriedPoint.clientBuriedPoint8001("1", "1", "0", "");
            ZTBuriedPoint.clientBuriedPoint8001("1", "3", "0", "");
            ZTBuriedPoint.clientBuriedPoint8001("1", "2", "-1", "no");
        } finally {
            ZTBuriedPoint.BURIEDPOINTSWITCH = "";
        }
        JSONObject e = await(from, "pt.1001", 1).get(0);
        assertEquals("10001", e.getString("code"));
        assertEquals("order id empty", e.getString("msg"));
        // one sender thread posts them in order: the skipped ones would have come first
        List<JSONObject> points = await(from, "pt.8001", 1);
        assertEquals(1, points.size());
        assertEquals("2", points.get(0).getString("type"));
        assertEquals("-1", points.get(0).getString("code"));
    }

    @Test
    public void networkFailureOfAuthLoginIsReportedAs2001() throws Exception {
        String name = "d9u" + System.nanoTime() % 1000000;
        StandIn.post(PASSPORT + "accounts", "account=" + name + "&password=pw");
        Map<String, String> params = new HashMap<>();
        params.put("account", name);
        params.put("password", "pw");
        sdk.login(1, params);
        assertEquals(0, await(1).errcode);

        int from = count();
        StandIn.post(PASSPORT + "drop?path=/v2/vendor/auth/auth", null);
        try {
            sdk.login(100, null);
            assertEquals(-1, await(1).errcode);
        } finally {
            StandIn.post(PASSPORT + "drop", null);
        }
        // ZTAsynCallback on every network failure, with the call's log; the account switch its own
        List<JSONObject> points = await(from, "pt.2001", 2);
        JSONObject net = points.get(0).has("code") ? points.get(0) : points.get(1);
        assertEquals("2001", net.getString("code"));
        assertTrue(net.getString("msg"), net.getString("msg").contains("/v2/vendor/auth/auth"));
        JSONObject sw = points.get(0).has("code") ? points.get(1) : points.get(0);
        assertTrue(sw.has("account_switch_net_exception"));
    }

    /** The process is killed after an 800 ms sleep; an interrupted thread skips the sleep and the kill. */
    @Test
    public void crashOnMainLoopIsReportedAs5001() throws Exception {
        int from = count();
        ZTSafeLooper.install();
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("d9 crash");
            });
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ZTSafeLooper.uninstall();
        }
        String trace = await(from, "pt.5001", 1).get(0).getString("stack_trace");
        assertTrue(trace, trace.contains("---d9 crash\n"));
        assertTrue(trace, trace.contains("java.lang.IllegalStateException: d9 crash"));
        assertTrue(trace, trace.contains(getClass().getName()));
        assertFalse(Thread.interrupted());
    }
}
