/*
 * Robolectric tests drive the SDK through `sdk` and `GiantSDKWrapper` and check four areas: the
 * float ball window and its menu, forwarding of lifecycle calls, dispatch to the main thread, and
 * how `callFunction` routes its calls. The helpers find the ball among the views added to the
 * shadow window manager and look up its child views by resource name. Most tests log in first,
 * because the ball stays hidden until a user is logged in. Every test ends with `onDestroy`, so no
 * ball or SDK instance carries over into the next test.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.ui.GiantWebViewActivity;
import com.evvenia.gup.view.DotImageView;
import com.evvenia.gup.view.FloatView;
import com.quadania.mobileappsdk.adplugin.api.GiantAdApi;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends `SdkTestBase`, which supplies `activity`, `sdk`, `loginGuest`, `await`, `until` and
 * `messages`; none of them is declared in this class.
 */
public class FloatAndLifecycleTest extends SdkTestBase {

    /**
     * Runs after every test, including the lifecycle test that has already destroyed the SDK
     * twice; that test shows repeated `onDestroy` calls do not throw.
     */
    @After
    public void destroySdk() {
        // the float ball lives in GiantSdkApi's singleton: the game's onDestroy drops it
        GiantSDKWrapper.onDestroy();
    }

    private void login() {
        // Every test that logs in through this helper also checks that the guest login reply
        // reports `Build.MODEL` as `mobile_type`.
        assertEquals(Build.MODEL, loginGuest().json.optString("mobile_type"));
    }

    private List<View> windows() {
        // The shadow window manager lists every view added through `addView`, which is where the
        // float ball is attached rather than in the activity's layout.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private FloatView floatView() {
        // Returns null if no `FloatView` window exists, so it must be called after
        // `toolBarQuadaNia` has created the ball.
        return (FloatView) windows().stream().filter(v -> v instanceof FloatView).findFirst().orElse(null);
    }

    private View view(View root, String id) {
        // Ids are resolved by resource name at run time, so a misspelt name yields id 0 and
        // `findViewById` returns null.
        return root.findViewById(ResourceUtil.getId(activity, id));
    }

    private String text(View root, String id) {
        // The cast throws if the named view is not a `TextView`.
        return ((TextView) view(root, id)).getText().toString();
    }

    /**
     * Reads `keyValues` in pairs, so an odd count throws on the last key; a pair whose key is
     * `type` overwrites `fromBase`. For example, `fromBase("MsgId", "7")` gives `{type=fromBase,
     * MsgId=7}`.
     */
    private static Map<String, String> fromBase(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "fromBase");
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void toolBarShowsFloatBallOnlyWhenLoggedIn() {
        // Before login the ball is still created and attached, as an application overlay window,
        // but kept `GONE`.
        sdk.toolBarQuadaNia();
        FloatView ball = floatView();
        // Idling the main looper runs the posted work, so the ball is attached before
        // `isAttachedToWindow` is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isAttachedToWindow());
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) ball.getLayoutParams()).type);

        login();
        // The second `toolBarQuadaNia` call after login shows the same ball instance that the
        // first call created; it does not add a new one.
        sdk.toolBarQuadaNia();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals("个人中心", text(ball, "evvenia_gup_id_tv_float_person"));
        DotImageView logo = (DotImageView) view(ball, "evvenia_gup_id_ll_float_view");
        // After five idle seconds the logo reports status 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, logo.getStatus()); // left edge, half hidden
        // a purely horizontal drag moves the ball
        long t = SystemClock.uptimeMillis();
        // Both events share one timestamp, and y stays at 300, so only x changes: 200 − 10 = 190.
        ball.onTouch(ball, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        ball.onTouch(ball, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 300, 0));
        assertEquals(190, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // `hideToolBar` only hides the ball, so the same view can be shown again later.
        sdk.hideToolBar();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void menuOpensUserCenterForumAndSwitch() {
        login();
        sdk.toolBarQuadaNia();
        FloatView ball = floatView();
        View menu = view(ball, "evvenia_gup_id_ll_menu");
        // Clicking the first child, the logo, opens the menu.
        ball.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The person item closes the menu and starts `GiantWebViewActivity` with web type 0 and an
        // auth code, which is non-empty only because the test logged in.
        view(ball, "evvenia_gup_float_person").performClick();
        assertEquals(View.GONE, menu.getVisibility());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiantWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(0, page.getIntExtra(GiantConsts.WebViewUrl.WEB_TYPE, -1));
        assertFalse(page.getStringExtra(GiantConsts.WebViewUrl.WEB_AUTHCODE).isEmpty());

        view(ball, "evvenia_gup_float_forum").performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZTBaseWebActivity.class.getName(), page.getComponent().getClassName());
        // The pattern requires non-empty `entity` and `gaplaySign` values and `game_id=5001`
        // followed by further parameters.
        assertTrue(page.getStringExtra(ZTBaseWebActivity.WEB_URL), page.getStringExtra(ZTBaseWebActivity.WEB_URL)
                .matches("https://channel\\.sdk\\.vendorapp\\.example/game/fun/login\\?entity=[^&]+&gaplaySign=[^&]+&game_id=5001&.*"));

        // The exit item logs the user out and is answered with message 7, errcode 0. Clicked again
        // while logged out, it only shows the "请先登录" toast.
        view(ball, "evvenia_gup_float_exit").performClick();
        assertEquals(0, await(7).errcode);
        assertFalse(sdk.isLogined());
        view(ball, "evvenia_gup_float_exit").performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleForwardsReachSdkAndDestroyReleasesIt() {
        login();
        sdk.toolBarQuadaNia();
        FloatView ball = floatView();
        // Pause hides the ball and resume shows it again, without removing or re-adding the
        // window.
        GiantSDKWrapper.onPause();
        assertEquals(View.GONE, ball.getVisibility());
        GiantSDKWrapper.onResume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        GiantSDKWrapper.onStart();
        GiantSDKWrapper.onStop();
        GiantSDKWrapper.onRestart();
        GiantSDKWrapper.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        GiantSDKWrapper.onSaveInstanceState(new Bundle());
        GiantSDKWrapper.onRequestPermissionsResult(1, new String[0], new int[0]);
        GiantSDKWrapper.onWindowFocusChanged(true);
        // Each forwarded call is proven by any log entry under its tag; the configuration change
        // is checked by its exact message under the `giant` tag.
        for (String tag : new String[]{"onStart", "onStop", "onRestart", "onSaveInstanceState",
                "onRequestPermissionsResultQuadaNia", "onWindowFocusChangedQuadaNia"}) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
        assertTrue(ShadowLog.getLogsForTag("giant").stream().anyMatch(l -> l.msg.equals("onConfigurationChanged quadania")));

        // Destroy clears the `IZTLibBase` instance and removes the ball window. Later resume,
        // pause and destroy calls then neither throw nor show the ball again.
        GiantSDKWrapper.onDestroy();
        assertNull(IZTLibBase.getInstance());
        assertFalse(windows().contains(ball));
        GiantSDKWrapper.onResume();
        GiantSDKWrapper.onPause();
        GiantSDKWrapper.onDestroy();
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void runOnMainThreadRunsTasksOnTheMainThreadFromEitherThread() throws Exception {
        // The tasks write to this list and the test thread reads it, so a `CopyOnWriteArrayList`
        // keeps it consistent across threads.
        List<Thread> ran = new CopyOnWriteArrayList<>();
        // Called on the main thread, the task runs at once, so the size is 1 straight after the
        // call.
        GiantSDKWrapper.runOnMainThread(() -> ran.add(Thread.currentThread()));
        assertEquals(1, ran.size());
        // From a worker thread the task must be posted, so `until` waits for it instead of
        // checking right after `join`.
        Thread worker = new Thread(() -> GiantSDKWrapper.runOnMainThread(() -> ran.add(Thread.currentThread())));
        worker.start();
        worker.join();
        until(() -> ran.size() == 2, "the task posted from a worker thread");
        // Under Robolectric the test thread is the main looper thread, so both recorded threads
        // equal it.
        assertEquals(Arrays.asList(Thread.currentThread(), Thread.currentThread()), ran);
    }

    private static JSONArray guestLogins() throws Exception {
        // Fetches from `StandIn` the list of requests made to the guest auth path. The length read
        // before login is the index of the next login request.
        return new JSONArray(StandIn.get("https://passport-api.sdk.vendorapp.example/__standin/requests?path=/v2/vendor/auth/guest"));
    }

    @Test
    public void localLanguageIsStoredAndFollowedByHeaderAndFloatBall() throws Exception {
        // The language is stored under `evvenia_base_Language` and applied to the resources'
        // locale at once.
        sdk.setLocalLanguage("en-US");
        assertEquals("en-US", ZTSharedPrefs.getString(activity, "evvenia_base_Language"));
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        int from = guestLogins().length();
        login();
        // The login request made after the change carries the stored tag in its `X-Lang` header.
        assertEquals("en-US", guestLogins().getJSONObject(from).getJSONObject("headers").getString("X-Lang"));
        sdk.toolBarQuadaNia();
        FloatView ball = floatView();
        assertEquals("User Center", text(ball, "evvenia_gup_id_tv_float_person"));
        view(ball, "evvenia_gup_float_person").performClick();
        // Creating the web activity from the started intent sets the `X-Lang` cookie for the
        // passport host.
        Robolectric.buildActivity(GiantWebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertTrue(CookieManager.getInstance().getCookie("passport-api.sdk.vendorapp.example").contains("X-Lang=en-US"));

        sdk.hideToolBar();
        // The ball is hidden first, then the language is changed. The next `toolBarQuadaNia`
        // relabels the same ball in Chinese.
        sdk.setLocalLanguage("zh-CN");
        assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        sdk.toolBarQuadaNia();
        assertEquals("个人中心", text(ball, "evvenia_gup_id_tv_float_person"));
    }

    @Test
    public void quitSendsMessage4AndCapabilitiesAnswer() {
        // Quit is answered with message 4, errcode 0. The capability flags below are fixed answers
        // and need no login.
        sdk.quitQuadaNia();
        assertEquals(0, await(4).errcode);
        assertFalse(sdk.isHasQuitDialog());
        assertTrue(sdk.isHasSwitchAccountQuadaNia());
        assertTrue(sdk.isHasCenterQuadaNia());
        assertTrue(sdk.isHasOfflineLogin());
        assertTrue(sdk.isHasRealNameAuth());
    }

    @Test
    public void notchAndNotificationFunctionsReplyWith81() throws Exception {
        assertTrue(sdk.callFunction("getNotchInfo", fromBase()));
        Msg m = await(81);
        // Reply 81 carries a `type` that says which function answered, with the payload under
        // `msg`.
        assertEquals("notch", m.json.getString("type"));
        // Robolectric's windows have no cut-out: the height measured is 0
        assertEquals(0, m.json.getJSONObject("msg").getInt("notchHeight"));

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // With notifications disabled in the shadow manager, `IsOpen` must be false.
        shadowOf(nm).setNotificationsEnabled(false);
        sdk.callFunction("isNotificationOpened", fromBase());
        assertFalse(await(81).json.getJSONObject("msg").getBoolean("IsOpen"));

        // Notification 7 is posted on channel `c` so that there is something to cancel. `MsgId` is
        // passed as the string `"7"` and read back as the number 7.
        nm.notify(7, new Notification.Builder(activity, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        sdk.callFunction("cancelNotification", fromBase("MsgId", "7"));
        assertEquals(7, await(81).json.getJSONObject("msg").getInt("noticeId"));
        assertNull(shadowOf(nm).getNotification(7));

        // A non-numeric id produces no reply at all. `until(() -> true)` only gives pending work a
        // turn before `messages` is checked.
        sdk.callFunction("cancelNotification", fromBase("MsgId", "seven"));
        until(() -> true, "idle");
        assertTrue(messages.toString(), messages.isEmpty());
    }

    @Test
    public void adFunctionsReachTheAdPlugin() {
        // Every ad call takes the same map. `showAds` and `hideAds` are checked through the
        // plugin's own `isAdShowing` state.
        Map<String, String> ad = fromBase("adId", "reward");
        assertTrue(sdk.callFunction("initAd", ad));
        assertTrue(sdk.callFunction("preloadAds", ad));
        assertTrue(sdk.callFunction("isAdReady", ad));
        assertTrue(sdk.callFunction("showAds", ad));
        assertTrue(GiantAdApi.getInstance().isAdShowing(ad));
        assertTrue(sdk.callFunction("hideAds", ad));
        assertFalse(GiantAdApi.getInstance().isAdShowing(ad));
    }

    @Test
    public void callFunctionWithoutFromBaseGoesToZTLibGiantAndUnknownNamesFail() {
        Map<String, String> game = new HashMap<>();
        game.put("type", "game");
        // With type `game` the call is handled and `isHasBindPhone` returns true. Routed as
        // `fromBase`, the same name fails, and unknown names fail on both routes.
        assertTrue(sdk.callFunction("isHasBindPhone", game));
        assertFalse(sdk.callFunction("isHasBindPhone", fromBase()));
        assertFalse(sdk.callFunction("noSuchFunction", game));
        assertFalse(sdk.callFunction("noSuchFunction", fromBase()));
    }
}
