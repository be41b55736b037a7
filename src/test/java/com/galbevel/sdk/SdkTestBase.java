/*
 * Each test starts with a fresh game activity and an SDK whose start-up message 8 is already
 * consumed, so messages begins empty. resetProcessState undoes the static state afterwards.
 * Results are read only through await, which drives the main looper through until and removes
 * messages in arrival order. A test must therefore await message types in the order the SDK sends
 * them, or the earlier ones are discarded.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformStandIn;
import com.quadania.mobileappsdk.aidl.RemoteWebBinderPool;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: a game activity that started the SDK the way a game does (GiantSDKWrapper.init, then
 * initQuadaNia with a listener that records every message), and waiting on the main looper for what
 * the SDK sends back. All tests share Robolectric's default sandbox: the wrapper's native library can
 * be loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final String GAME_ID = "5001";

    /** One onFinished call. */
    public static final class Msg {
        public final int what;
        public final int errcode;
        public final JSONObject json;

        Msg(int what, int errcode, JSONObject json) {
            this.what = what;
            this.errcode = errcode;
            this.json = json;
        }

        @Override
        public String toString() {
            return what + "/" + errcode + " " + json;
        }
    }

    /**
     * Filled by the listener given to initQuadaNia and drained from the front by await; tests also
     * check it is empty to show nothing was sent.
     */
    protected final List<Msg> messages = new ArrayList<>();
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected IZTLibBase sdk;

    /** Whether the stand-in server is needed; the tests that talk to the servers say yes. */
    protected boolean needsServer() {
        return true;
    }

    @Before
    public void startSdk() {
        if (needsServer()) {
            StandIn.start();
        }
        // Granted before GiantSDKWrapper.init, so the SDK starts with these permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        GiantSDKWrapper.init(activity);
        sdk = IZTLibBase.getInstance();
        assertNotNull(sdk);
        sdk.initQuadaNia(GAME_ID, "game", true, (what, errcode, json) -> messages.add(new Msg(what, errcode, json)));
        // await removes message 8 and anything before it; clear drops anything that came after, so
        // tests see only their own messages.
        await(8);
        messages.clear();
    }

    @After
    public void stopSdk() throws Exception {
        resetProcessState();
    }

    /** Releases the SDK and its static state, so the next test starts as a new process would. */
    public static void resetProcessState() throws Exception {
        // Drops the SDK instance so that the next getInstance after init is a new one.
        IZTLibBase.delInstance();
        // ZTUserInfo keeps its values in a static map; the next test starts as a new process would
        java.lang.reflect.Field props = ZTUserInfo.class.getDeclaredField("props");
        props.setAccessible(true);
        ((java.util.Map<?, ?>) props.get(null)).clear();
        // A static flag that would otherwise carry from one test into the next.
        GiantSdkApi.isActionSwitch = false;
        // the web pages' binder pool lives in their own process (:web): a new process has none
        ReflectionHelpers.setStaticField(RemoteWebBinderPool.class, "sInstance", null);
        // a test's answer for the platform stand-ins that no platform used
        MPlatformStandIn.answerNext(MPlatform.SHARE_OK);
    }

    /** A guest login through the API; its message 1, with errcode 0. */
    protected Msg loginGuest() {
        // Login type 0 with no params is the guest login; the guest account it creates is cached
        // for later tests of the same run.
        sdk.login(0, null);
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        return m;
    }

    /** The WebView a page shows (the first one in its view tree). */
    public static WebView webView(Activity page) {
        return webView(page.getWindow().getDecorView());
    }

    private static WebView webView(View view) {
        // Depth-first in child order; the loop stops at the first match, and null is returned when
        // the tree has no WebView.
        WebView web = view instanceof WebView ? (WebView) view : null;
        for (int i = 0; web == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            web = webView(((ViewGroup) view).getChildAt(i));
        }
        return web;
    }

    /** Runs the main looper until the condition holds (real time passes for network threads). */
    public static void until(BooleanSupplier condition, String what) {
        // 15 s limit. Each pass runs the main looper, checks the condition, then sleeps 10 ms so
        // background threads can progress between checks.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the first message of that type not yet taken, and takes it (and those before it). */
    protected Msg await(int what) {
        // The failure text is built when await starts, so it shows the messages present then, not
        // at the timeout.
        until(() -> messages.stream().anyMatch(m -> m.what == what), "message " + what + ", got " + messages);
        while (true) {
            // Removes from the front until the match: for types [1, 19, 3], await(19) drops 1,
            // returns 19 and leaves [3].
            Msg m = messages.remove(0);
            if (m.what == what) {
                return m;
            }
        }
    }
}
