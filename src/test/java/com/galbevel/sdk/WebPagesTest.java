/*
 * Drives the SDK's web pages under Robolectric: the user-center activity, the plain web activity
 * and the JavaScript bridge object the user-center page registers. bindWebService runs before
 * every test and makes each bindService for GiantRemoteService receive that service's binder. A
 * test calls an SDK method and takes the intent it started with next(), then builds the activity
 * from that intent with page() or buildActivity. It then calls the bridge directly, since no
 * script runs, and reads the numbered message the game receives with await.
 * MPlatformStandIn.answerNext is static, so an answer a test sets is consumed by whichever
 * platform call comes next.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantJsObject;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.controller.MPlatformStandIn;
import com.evvenia.gup.ui.GiantWebViewActivity;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * User-center, plain and community pages, the JS bridge and the web service behind it. The WebView runs no
 * JavaScript: tests call the bridge as the page would. Authorisations the page asks for (type 3) go to the
 * WeChat platform stand-in.
 */
public class WebPagesTest extends SdkTestBase {
    /**
     * Prefix of every user-center URL checked here; tests append the uid and the page path to it.
     */
    private static final String CENTER = "https://passport-api.sdk.vendorapp.example/v2/vendor/user-center/";
    /**
     * Binder from the service's onBind; updateAuthCode test also calls its AIDL interface
     * directly, bypassing the page.
     */
    private IBinder service;

    /**
     * Runs before every test; the wait at the end matters because tests that pass type 3 need
     * MPlatformReflect to already know "MPlatformWX".
     */
    @Before
    public void bindWebService() {
        // The host's part: Android binds GiantRemoteService for the page; here Robolectric hands over its binder.
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate, so the binder handed out belongs
        // to a live service.
        service = Robolectric.setupService(GiantRemoteService.class).onBind(null);
        // From now on, Robolectric answers a bindService for this component by connecting the
        // caller to this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GiantRemoteService.class), service);
        until(() -> MPlatformReflect.getMPlatform("MPlatformWX") != null, "the platform list");
    }

    /**
     * Robolectric removes and returns the oldest intent started from activity, or null when none,
     * so each call consumes one intent and assertNull(next()) proves nothing was started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The user-center page of that intent, created and connected to the web service. */
    private static GiantWebViewActivity page(Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so the WebView has
        // been given its first URL by the time it returns.
        GiantWebViewActivity page = Robolectric.buildActivity(GiantWebViewActivity.class, intent).setup().get();
        // the page binds the service on a thread of its own and drops what the bridge asks before that
        until(() -> ReflectionHelpers.getField(page, "webAidlInterface") != null, "web service bound");
        return page;
    }

    /**
     * Last URL passed to the activity's WebView loadUrl, as recorded by Robolectric's shadow; null
     * if nothing was loaded.
     */
    private static String loaded(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /**
     * The object the page passed to addJavascriptInterface under "forgetpwJsObject"; the cast
     * fails if another type was registered there.
     */
    private static GiantJsObject bridge(Activity page) {
        return (GiantJsObject) shadowOf(webView(page)).getJavascriptInterface("forgetpwJsObject");
    }

    /**
     * Cookie header CookieManager holds for the passport host; null when no cookie is set, which
     * closePage test relies on.
     */
    private static String cookies() {
        return CookieManager.getInstance().getCookie("https://passport-api.sdk.vendorapp.example/");
    }

    @Test
    public void userCenterOpensOnlyWhenLoggedInWithItsUrlAndCookies() {
        // Not logged in: entering the center starts no activity.
        sdk.enterCenterQuadaNia();
        assertNull(next());
        String uid = loginGuest().json.optString("uid");
        sdk.enterCenterQuadaNia();
        Intent intent = next();
        assertEquals(GiantWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // web_type 0 marks the user-center page; the overseas page uses 7.
        assertEquals(0, intent.getIntExtra("web_type", -1));
        assertEquals(uid, intent.getStringExtra("web_uid"));
        assertEquals("1", intent.getStringExtra("web_login_type"));
        assertEquals(GiantInvocation.INTERFACE, intent.getSerializableExtra("giant_invocation_info"));
        assertEquals(GAME_ID, intent.getStringExtra(ZTBaseWebActivity.WEB_GAMEID));
        assertTrue(intent.getBooleanExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, false));
        // The auth code handed to the page must be the same one stored in the account list.
        String auth = intent.getStringExtra("web_authcode");
        assertTrue(sdk.getGaAccountList().contains("\"authCode\":\"" + auth + "\""));
        // After logout the center again starts nothing, while the intent captured earlier can
        // still be built.
        sdk.logoutQuadania();
        sdk.enterCenterQuadaNia();
        assertNull(next());

        GiantWebViewActivity page = page(intent);
        // For example, with uid u the URL begins with CENTER, then "u/?login_type=1&_", then
        // whatever the page appends.
        assertTrue(loaded(page), loaded(page).startsWith(CENTER + uid + "/?login_type=1&_"));
        // Every cookie must already be set when the page has loaded; each "name=value" is checked
        // as a substring of the header.
        for (String c : new String[]{"X-Client-Info=" + intent.getStringExtra("web_clientinfo"), "X-GAME-ID=" + GAME_ID,
                "Authentication=" + auth, "X-Lang=zh-CN", "X-Gp=0"}) {
            assertTrue(cookies(), cookies().contains(c));
        }
    }

    @Test
    public void userCenterFunctionsOpenTheirPages() {
        String uid = loginGuest().json.optString("uid");
        // Each function opens its own path under the uid; only bindGupType with type 6 opens
        // sms-receive, which has no uid in its path.
        sdk.realNameAuth();
        assertTrue(loaded(page(next())).startsWith(CENTER + uid + "/idcard-auth?_"));
        // callFunction answers true when it handled the named function.
        assertTrue(sdk.callFunction("bindPhone", new HashMap<>()));
        assertTrue(loaded(page(next())).startsWith(CENTER + uid + "/mobile-bindings?_"));
        assertTrue(sdk.callFunction("bindGupType", Map.of("type", "6")));
        assertTrue(loaded(page(next())).startsWith(CENTER + "sms-receive?mobile="));
        assertTrue(sdk.callFunction("setPassword", new HashMap<>()));
        assertTrue(loaded(page(next())).startsWith(CENTER + uid + "/password-changes?_"));
    }

    @Test
    public void overseasLoginAndSwitchOpenTheOverseasPage() {
        loginGuest();
        // With config.x-gp set to "1" the next login starts web_type 7 instead of a native login.
        IZTLibBase.getUserInfo().set("config.x-gp", "1");
        sdk.loginQuadaNia("", "", false);
        assertEquals(7, next().getIntExtra("web_type", -1));
        sdk.switchAccountQuadaNia();
        assertEquals(0, await(7).errcode);
        // Unlike the other user-center pages, the overseas URL is matched exactly, with no
        // trailing "&_" parameter.
        assertEquals(CENTER + "overseas/?login_type=1", loaded(page(next())));
    }

    @Test
    public void openBaseWebAndFunLoginOpenThePlainPage() {
        // An empty URL, and funLogin without a login or gaplaySign, both start nothing.
        sdk.openBaseWeb("");
        sdk.funLogin(Map.of("entity", "E1"));
        assertNull(next());
        sdk.openBaseWeb("https://example.org/news");
        Intent intent = next();
        assertEquals(GAME_ID, intent.getStringExtra(ZTBaseWebActivity.WEB_GAMEID));
        ZTBaseWebActivity page = Robolectric.buildActivity(ZTBaseWebActivity.class, intent).setup().get();
        assertEquals("https://example.org/news", loaded(page));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, page.getRequestedOrientation());

        sdk.funLogin(Map.of("entity", "E1", "gaplaySign", "S1", "zone_id", "Z", "character", "C", "server_name", "N", "extra", "X"));
        // funLogin orders the parameters as entity, gaplaySign, game_id, then the remaining map
        // entries, and ends with lang.
        assertEquals("https://channel.sdk.vendorapp.example/game/fun/login?entity=E1&gaplaySign=S1&game_id=" + GAME_ID
                + "&zone_id=Z&character=C&server_name=N&extra=X&lang=zh-CN", next().getStringExtra(ZTBaseWebActivity.WEB_URL));
        Msg login = loginGuest();
        // With a login and a null map, entity and gaplaySign are taken from the login message's
        // json.
        sdk.funLogin(null);
        assertTrue(next().getStringExtra(ZTBaseWebActivity.WEB_URL).contains("?entity=" + login.json.optString("entity")
                + "&gaplaySign=" + login.json.optString("gaplaySign") + "&"));
    }

    @Test
    public void baseWebShowsLoadFailureAndNavigatesWithItsBar() {
        sdk.openBaseWeb("https://example.org/a");
        ZTBaseWebActivity page = Robolectric.buildActivity(ZTBaseWebActivity.class, next()).setup().get();
        WebView web = webView(page);
        View retry = page.findViewById(R.id.evvenia_base_webview_retry_tv);
        assertFalse(retry.isShown());
        // Simulates a failed load through the page's own WebViewClient; the retry view and failure
        // text appear.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://example.org/a");
        assertTrue(retry.isShown());
        assertEquals("页面加载失败", ((TextView) page.findViewById(R.id.evvenia_base_detail_tv)).getText().toString());
        // Retry hides the view and reloads; with the refresh button that makes two reloads in all.
        retry.performClick();
        assertFalse(retry.isShown());
        page.findViewById(R.id.evvenia_base_id_image_web_refresh).performClick();
        assertEquals(2, shadowOf(web).getReloadInvocations());

        View previous = page.findViewById(R.id.evvenia_base_id_image_web_previous);
        View nextView = page.findViewById(R.id.evvenia_base_id_image_web_next);
        // Two history entries and a finished page redraw the bar: previous takes its _sel
        // background, next its _nor one.
        shadowOf(web).pushEntryToHistory("https://example.org/a");
        shadowOf(web).pushEntryToHistory("https://example.org/b");
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/b");
        assertEquals(R.drawable.evvenia_base_image_web_previous_sel, shadowOf(previous.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.evvenia_base_image_web_next_nor, shadowOf(nextView.getBackground()).getCreatedFromResId());
        // Each click calls goBack or goForward once; the counts show the buttons act whatever
        // background they show.
        previous.performClick();
        nextView.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        // The back button finishes the activity.
        page.findViewById(R.id.evvenia_base_id_image_web_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void closePageAndOnClosePageFinishThePage() {
        sdk.realNameAuth();
        GiantWebViewActivity page = page(next());
        assertTrue(cookies().contains("Authentication="));
        // closePage finishes the page and removes the cookies, so getCookie returns null.
        bridge(page).closePage();
        assertTrue(page.isFinishing());
        assertNull(cookies());
        sdk.realNameAuth();
        page = page(next());
        // onClosePage, given "pwd" here, also finishes the page.
        bridge(page).onClosePage("pwd");
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchAccountFromThePageSwitchesAndClosesIt() {
        loginGuest();
        sdk.realNameAuth();
        GiantWebViewActivity page = page(next());
        // The switch ends in message 7; the page finishes later, so it is awaited, and the user is
        // logged out afterwards.
        bridge(page).switchAccount();
        assertEquals(0, await(7).errcode);
        until(page::isFinishing, "page closed");
        assertFalse(sdk.isLogined());
    }

    @Test
    public void authCallbackLogsInAgainWithThePagesAuthCode() {
        String uid = loginGuest().json.optString("uid");
        sdk.realNameAuth();
        // authCallback logs in again; message 1 must carry the uid of the existing guest.
        bridge(page(next())).authCallback();
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(uid, m.json.optString("uid"));
    }

    @Test
    public void changeInfoDecidesWhetherAPasswordCanBeSet() {
        loginGuest();
        // A fresh guest cannot set a password until the page reports a level.
        assertFalse(sdk.callFunction("isHasSetPassword", new HashMap<>()));
        sdk.realNameAuth();
        GiantJsObject js = bridge(page(next()));
        // Level "3" gives false and any other level true; the order 1, 3, 2 makes each step flip
        // the value, so until cannot pass on the previous state.
        for (String level : new String[]{"1", "3", "2"}) {
            js.changeInfo(level);
            boolean expected = !"3".equals(level);
            until(() -> sdk.callFunction("isHasSetPassword", new HashMap<>()) == expected, "level " + level);
        }
    }

    @Test
    public void bindGupTypeFromThePageBindsAndTellsTheGame() {
        Msg guest = loginGuest();
        sdk.realNameAuth();
        GiantWebViewActivity page = page(next());
        // Type 3 goes to MPlatformWX; success arrives as message 33 with the guest's uid, a toast,
        // and the page finishing.
        bridge(page).bindGupType("{\"type\":3}");
        Msg m = await(33);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(guest.json.optString("uid"), m.json.optString("uid"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // the binding is kept: signing in with that WeChat user opens the guest's account
        sdk.login(3, null);
        assertEquals(guest.json.optString("accid"), await(1).json.optString("accid"));
    }

    @Test
    public void loginAccountTypeFromThePageLogsIn() {
        sdk.realNameAuth();
        GiantWebViewActivity page = page(next());
        // No prior login needed: the page's type-3 login creates an account and closes the page.
        bridge(page).loginAccountType("{\"type\":3}");
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertFalse(m.json.optString("accid").isEmpty());
        assertTrue(sdk.isLogined());
        assertTrue(page.isFinishing());
    }

    @Test
    public void updateAuthCodeReplacesTheStoredCode() throws Exception {
        String uid = loginGuest().json.optString("uid");
        // The argument is the new code, then "@", then JSON naming the uid; message 33 reports the
        // result.
        IWebAidlInterface.Stub.asInterface(service).handleWebAction(1, "updateAuthCode", "code-2@{\"uid\":\"" + uid + "\"}", null);
        assertEquals(0, await(33).errcode);
        assertTrue(sdk.getGaAccountList().contains("\"authCode\":\"code-2\""));
    }

    @Test
    public void failuresFromThePageReachTheGame() {
        sdk.realNameAuth();
        GiantWebViewActivity page = page(next());
        // WeChat agrees, but nobody is logged in: the bind is refused
        bridge(page).bindGupType("{\"type\":3}");
        Msg m = await(33);
        assertEquals(-1, m.errcode);
        assertFalse(m.json.optString("error").isEmpty());
        // a platform's error or cancel: reported as the kind of action the page last asked for
        MPlatformStandIn.answerNext(MPlatform.SHARE_CANCEL);
        bridge(page).bindGupType("{\"type\":3}");
        assertEquals(-1, await(33).errcode);
        MPlatformStandIn.answerNext(MPlatform.SHARE_ERROR);
        // A platform error during login reaches message 1 as the platform name followed by " login
        // failed".
        bridge(page).loginAccountType("{\"type\":3}");
        assertEquals("MPlatformWX login failed", await(1).json.optString("error"));
        // login data the server cannot use
        page.thirdBind(page, 3, "{}", null);
        m = await(1);
        assertEquals(-1, m.errcode);
        assertEquals("第三方登录信息无效", m.json.optString("error"));
    }
}
