/*
 * Checks the records sent by the data-collection SDK and ZTBuriedPoint, read back through
 * StandIn.events. Each test first takes the current event count, then waits for a matching record
 * after that offset, so records left by earlier tests are ignored. Most assertions read a record's
 * parsed eventdata. The tests cover base data on game events and how the app unique id is kept
 * across the preferences and an external file. They also cover the switch for 8001 points, the
 * 2001 network-failure point and the 5001 crash point.
 */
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

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;
import java.util.function.Predicate;

/** Records of the data-collection SDK, as the data host receives them (the stand-in keeps them). */
public class DataCollectionTest extends SdkTestBase {
    private static final String ADMIN = "https://passport-api.sdk.vendorapp.example/__standin/";

    /**
     * The count serves as the offset passed to later waits.
     */
    private static int count() {
        return StandIn.events(0, null).size();
    }

    /**
     * eventdata is itself a JSON string. A malformed one fails the test as an AssertionError
     * instead of a checked exception, so data can be called inside lambdas.
     */
    private static JSONObject data(JSONObject record) {
        try {
            return new JSONObject(record.getString("eventdata"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a record of that type after the first {@code from} whose event data matches; the record. */
    private static JSONObject await(int from, String type, Predicate<JSONObject> match) {
        JSONObject[] found = new JSONObject[1];
        // found is a one-element array because a lambda cannot assign a local. Each poll re-reads
        // the events after the offset and keeps the first match. The record type doubles as the
        // description of the wait.
        until(() -> (found[0] = StandIn.events(from, type).stream().filter(r -> match.test(data(r))).findFirst().orElse(null)) != null, type);
        return found[0];
    }

    @Test
    public void gameEventCarriesBaseDataOfTheRegisteredGame() throws Exception {
        // Waits until the SDK has registered with GAME_ID, so the record carries this game's base
        // data.
        until(() -> GAME_ID.equals(GADCSDKApi.instance(activity).appId), "registerSDK");
        int from = count();
        sdk.onGAEvent(GAME_ID, "levelup", "{\"level\":3}", 0, true);
        JSONObject r = await(from, "levelup", d -> true);
        // eventdata is forwarded exactly as given, and policy echoes the 0 argument.
        assertEquals("{\"level\":3}", r.getString("eventdata"));
        assertEquals(0, r.getInt("policy"));
        assertEquals(GAME_ID, r.getString("appid"));
        assertFalse(r.getString("appunid").isEmpty());
        assertEquals(activity.getPackageName(), r.getString("app_name"));
        assertEquals(2, r.getInt("os"));
        // config.log=1 is debug mode: every record is also logged
        assertTrue(ShadowLog.getLogsForTag("giant").stream().anyMatch(l -> l.msg.startsWith("GADC event") && l.msg.contains("levelup")));

        sdk.onGAEvent(GAME_ID, "quit", "{}", 1, false);
        // The quit record, sent with the last flag false, has only three keys, unlike the levelup
        // record, which holds at least six.
        assertEquals(3, await(from, "quit", d -> true).length());
    }

    /** Without storage permission the id stays in the preferences; once granted it is copied to the
     *  external file, where a later run finds it even after the app data is cleared. */
    @Test
    public void appunidIsKeptAcrossRuns() {
        Context c = activity.getApplicationContext();
        // Removing the external file and clearing the preferences starts from no stored id.
        new File(Environment.getExternalStorageDirectory(), c.getPackageName() + "-gadcsdk").delete();
        c.getSharedPreferences("_GADC_SDK_PREFRENCE_", Context.MODE_PRIVATE).edit().clear().commit();
        // With the permission denied, a new id is kept only in the internal preference, and the
        // external getter returns "".
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String id = GADCAppUnid.handleStorageAppUnid(c);
        assertEquals(id, GADCPreferences.getAppUnidInternal(c));
        assertEquals("", GADCPreferences.getAppUnid(c));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the same id is returned and copied outward. Clearing the preferences
        // then shows it is recovered from the external file.
        assertEquals(id, GADCAppUnid.handleStorageAppUnid(c));
        assertEquals(id, GADCPreferences.getAppUnid(c));
        c.getSharedPreferences("_GADC_SDK_PREFRENCE_", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, GADCAppUnid.handleStorageAppUnid(c));
        // the app list time goes on line 1, before the id
        GADCPreferences.saveAppListTime(c, "1700000000");
        assertEquals(1700000000L, GADCPreferences.getAppListTime(c));
        assertEquals(id, GADCPreferences.getAppUnid(c));
    }

    /** pt.1001 always; pt.8001 only for a type whose place in the switch string is set, not '0'. */
    @Test
    public void errorPointAndSwitchedPoint8001() throws Exception {
        int from = count();
        // The error point is sent with no switch set.
        ZTBuriedPoint.clientErrorBuriedPoint(GAME_ID, "10001", "order id empty");
        // Sent while the switch is empty. Of the calls in this test, only the type 2 call with
        // code -1 is expected to produce an 8001 record.
        ZTBuriedPoint.clientBuriedPoint8001("1", "0", "0", "");
        ZTBuriedPoint.BURIEDPOINTSWITCH = "101";
        try {
            ZTBuriedPoint.clientBuriedPoint8001("1", "1", "0", "");
            ZTBuriedPoint.clientBuriedPoint8001("1", "3", "0", "");
            ZTBuriedPoint.clientBuriedPoint8001("1", "2", "-1", "no");
        } finally {
            ZTBuriedPoint.BURIEDPOINTSWITCH = "";
        }
        assertEquals("10001", data(await(from, "pt.1001", d -> d.optString("msg").equals("order id empty"))).getString("code"));
        assertEquals("-1", data(await(from, "pt.8001", d -> d.optString("type").equals("2"))).getString("code"));
        // one sender thread posts them in order: the skipped ones would have come first
        assertEquals(1, StandIn.events(from, "pt.8001").size());
    }

    @Test
    public void networkFailureOfAuthLoginIsReportedAs2001() throws Exception {
        // nanoTime mod 1000000 gives a name that is unlikely to repeat across runs.
        String name = "netfail" + System.nanoTime() % 1000000;
        StandIn.post(ADMIN + "accounts", "account=" + name + "&password=pw");
        sdk.login(1, Map.of("account", name, "password", "pw"));
        // A first password login caches the account, so that type 100 has an account to use.
        assertEquals(0, await(1).errcode);

        int from = count();
        // Posting drop with the auth path makes the type 100 login fail with -1. The bare drop in
        // finally is posted even if that assertion fails.
        StandIn.post(ADMIN + "drop?path=/v2/vendor/auth/auth", null);
        try {
            sdk.login(100, null);
            assertEquals(-1, await(1).errcode);
        } finally {
            StandIn.post(ADMIN + "drop", null);
        }
        // ZTAsynCallback on every network failure, with the call's log; the account switch its own
        await(from, "pt.2001", d -> d.optString("code").equals("2001") && d.optString("msg").contains("/v2/vendor/auth/auth"));
        await(from, "pt.2001", d -> d.has("account_switch_net_exception"));
    }

    /** The process is killed after an 800 ms sleep; an interrupted thread skips the sleep and the kill. */
    @Test
    public void crashOnMainLoopIsReportedAs5001() throws Exception {
        int from = count();
        // uninstall runs in finally, so the looper change does not outlive this test.
        ZTSafeLooper.install();
        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                // The interrupt flag is set just before the throw, so the crash handling runs on
                // an interrupted thread.
                Thread.currentThread().interrupt();
                throw new IllegalStateException("test crash");
            });
            // idle runs the posted task on the main looper now, before the wait for the record.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ZTSafeLooper.uninstall();
        }
        String trace = data(await(from, "pt.5001", d -> d.optString("stack_trace").contains("test crash"))).getString("stack_trace");
        // The trace is expected to hold a "---" line with the message, the exception line, and a
        // frame from this test class.
        assertTrue(trace, trace.contains("---test crash\n"));
        assertTrue(trace, trace.contains("java.lang.IllegalStateException: test crash"));
        assertTrue(trace, trace.contains(getClass().getName()));
        // Thread.interrupted both reads and clears the flag. False shows the flag set inside the
        // task was already cleared when the test resumed.
        assertFalse(Thread.interrupted());
    }
}
