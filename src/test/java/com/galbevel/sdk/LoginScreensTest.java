/*
 * Drives the SDK login screens as a user would. A login call starts a screen, and open() builds
 * that screen from the intent that was recorded. type, click and tips reach views by resource name
 * with the evvenia_gup_id_ prefix. Server state is set up and read through StandIn's admin
 * endpoints under ADMIN: SMS codes, captcha text, created accounts and the list of requests
 * received. Most tests end by awaiting message 1 and checking its errcode and that the screens are
 * finishing; tests where nothing should be sent check the on-screen text and request counts
 * instead.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenia.gup.ui.AccountSwitchActivity;
import com.evvenia.gup.ui.LoginRegisterActivity;
import com.evvenia.gup.ui.MainGiantActivity;
import com.evvenia.gup.ui.ProgressActivity;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The SDK's own login screens, opened by loginQuadaNia / scanCodeLogin and driven by typing and
 * clicking. The game's Application is the SDK's ZTBaseApplication (robolectric.properties), which
 * closes the SDK screens after a login.
 */
public class LoginScreensTest extends SdkTestBase {
    /**
     * Admin base on the passport host; the tests append sms, captcha, accounts and requests paths
     * to it.
     */
    private static final String ADMIN = "https://passport-api.sdk.vendorapp.example/__standin/";

    @Test
    public void newMobileGetsCodeRegistersSetsPasswordAndLogsIn() throws Exception {
        // A fresh number makes the account unknown, so the login screen moves on to registration.
        String mobile = newMobile();
        sdk.loginQuadaNia("1", "zone", true);
        MainGiantActivity main = open(activity, MainGiantActivity.class);
        type(main, "et_account", mobile);
        click(main, "btn_login");
        LoginRegisterActivity register = open(main, LoginRegisterActivity.class);
        Button send = view(register, "btn_send_code");
        send.performClick();
        // The button turning disabled is taken as the sign that the code request went out, so the
        // code can be read back next.
        until(() -> !send.isEnabled(), "count-down on the send button");
        // The code is read from the server's record for this mobile number and the register type,
        // not from the screen.
        type(register, "et_sms_code", new JSONObject(StandIn.get(ADMIN + "sms?type=register&mobile=" + mobile)).getString("code"));
        click(register, "btn_login");
        // After the code is accepted, the same screen shows the password field and the same button
        // submits it.
        until(() -> view(register, "et_password").getVisibility() == View.VISIBLE, "password asked for");
        type(register, "et_password", "secret1");
        click(register, "btn_login");
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertTrue(main.isFinishing() && register.isFinishing());
        // Exactly one password-change request under the new uid shows that the password step
        // reached the server.
        assertEquals(1, requests("v2/vendor/users/" + m.json.getString("uid") + "/password-changes").length());
    }

    @Test
    public void existingAccountWrongPasswordShowsErrorSendsNothingThenCaptchaAndRightOneLogsIn() throws Exception {
        // The nanoTime suffix gives a name no earlier test created, since all tests share one
        // server process.
        String name = "u" + System.nanoTime();
        StandIn.post(ADMIN + "accounts", "account=" + name + "&password=right1");
        sdk.loginQuadaNia("1", "zone", true);
        MainGiantActivity main = open(activity, MainGiantActivity.class);
        type(main, "et_account", name);
        click(main, "btn_login");
        until(() -> view(main, "et_password").getVisibility() == View.VISIBLE, "password field");
        type(main, "et_password", "wrong1");
        click(main, "btn_login");
        // A wrong password must show the server's text and must not send any message to the game,
        // and the screen stays open.
        until(() -> tips(main).equals("账号或密码错误"), "the server's text on screen");
        assertTrue(messages.toString(), messages.isEmpty());
        assertFalse(main.isFinishing());

        // the third failure is answered 403 captcha_required: the image captcha is shown, and its
        // input goes with the retry
        for (int i = 0; i < 2; i++) {
            click(main, "btn_login");
            until(() -> !tips(main).isEmpty(), "an answer");
        }
        // This wait, not the loop's, is what ensures the third failure's answer has arrived and
        // the captcha is on screen.
        until(() -> view(main, "iv_captcha").getVisibility() == View.VISIBLE, "the image captcha");
        assertEquals("请输入图形验证码", tips(main));
        // The expected captcha text comes from the server's admin endpoint, since the image itself
        // is not read.
        type(main, "et_captcha", new JSONObject(StandIn.get(ADMIN + "captcha")).getString("text"));
        type(main, "et_password", "right1");
        click(main, "btn_login");
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertTrue(main.isFinishing());
    }

    @Test
    public void guestLoginFromFirstScreen() {
        sdk.loginQuadaNia("1", "zone", true);
        MainGiantActivity main = open(activity, MainGiantActivity.class);
        click(main, "btn_guest");
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertFalse(m.json.optString("accid").isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginWithOneCachedAccountGoesThroughProgressScreen() {
        // A first guest login caches one account, so the next loginQuadaNia can log in again
        // without any input.
        String uid = loginGuest().json.optString("uid");
        sdk.loginQuadaNia("1", "zone", true);
        ProgressActivity progress = open(activity, ProgressActivity.class);
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(uid, m.json.optString("uid"));
        assertTrue(progress.isFinishing());
    }

    @Test
    public void twoCachedAccountsOpenSwitchScreenAndPickedOneLogsIn() {
        // One named account with a mobile number plus one guest gives two cached accounts, which
        // makes loginQuadaNia open the switch screen.
        String name = "u" + System.nanoTime(), mobile = newMobile();
        StandIn.post(ADMIN + "accounts", "account=" + name + "&password=pw1&mobile=" + mobile);
        Map<String, String> params = new HashMap<>();
        params.put("account", name);
        params.put("password", "pw1");
        sdk.login(1, params);
        String uid = await(1).json.optString("uid");
        loginGuest();

        sdk.loginQuadaNia("1", "zone", true);
        AccountSwitchActivity switcher = open(activity, AccountSwitchActivity.class);
        LinearLayout list = view(switcher, "ll_accounts");
        assertEquals(2, list.getChildCount());
        TextView first = (TextView) list.getChildAt(0);
        // The mobile account is listed first and masked: for 13912345678 the text is 139****5678,
        // keeping the first three and last four digits.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), first.getText().toString());
        first.performClick();
        Msg m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(uid, m.json.optString("uid"));
        assertTrue(switcher.isFinishing());
    }

    @Test
    public void emptyAccountIsRefusedOnScreenWithoutRequest() {
        sdk.scanCodeLogin();
        MainGiantActivity main = open(activity, MainGiantActivity.class);
        // Counted before clicking, so the later check shows that the empty click sent nothing and
        // the named query sent exactly one request.
        int before = requests("v2/vendor/users").length();
        click(main, "btn_login");
        assertEquals("请输入帐号", tips(main));

        // an unknown name that is no mobile: the query goes out and the server's text is shown
        type(main, "et_account", "nobody" + System.nanoTime());
        click(main, "btn_login");
        until(() -> tips(main).equals("账号不存在"), "the server's text on screen");
        assertEquals(before + 1, requests("v2/vendor/users").length());
    }

    /** The SDK screen that {@code from} started, created and resumed. */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // until runs the main looper and lets real time pass, so a screen started after a network
        // answer is also seen.
        until(() -> shadowOf(from).peekNextStartedActivity() != null, cls.getSimpleName() + " started");
        // getNextStartedActivity takes the intent off the queue, so a later open on the same
        // source sees only newer starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The SDK's own intent is used so that its extras reach onCreate; setup runs the screen up
        // to resumed and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <V extends View> V view(Activity a, String name) {
        // The id is looked up by name at runtime, so views are found the same way the SDK's
        // layouts name them.
        return a.findViewById(ResourceUtil.getId(a, "evvenia_gup_id_" + name));
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    private static void click(Activity a, String name) {
        view(a, name).performClick();
    }

    private static String tips(Activity a) {
        return ((TextView) view(a, "tv_tips")).getText().toString();
    }

    private static String newMobile() {
        // Always 11 digits starting with 139: nextInt(90000000) gives 0 to 89999999, so the suffix
        // runs from 10000000 to 99999999.
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** The requests the stand-in has had so far under that path. */
    private static JSONArray requests(String path) {
        try {
            // The path is passed without a leading slash and one is added here; the reply is a
            // JSON array with one entry per request.
            return new JSONArray(StandIn.get(ADMIN + "requests?path=/" + path));
        } catch (Exception e) {
            // JSON parse errors become assertion failures, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
