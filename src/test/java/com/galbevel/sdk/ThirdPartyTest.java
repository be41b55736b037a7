/*
 * Exercises logins and shares through the platform layer behind MShareSDK, whose platforms answer
 * as MPlatformStandIn.answerNext says. SHARE_OK is the default; SHARE_CANCEL or SHARE_ERROR make
 * the call fail; PENDING leaves the answer to a later onActivityResult or onNewIntent. Logins are
 * checked by message 1 and by the params of the last third-login request the passport server
 * recorded. Shares are checked by message 82, whose json type is fixed per share action, and by
 * the tracking events the data host received. Before each test, the class waits until the platform
 * list has loaded.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.controller.MPlatformStandIn;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyTest extends SdkTestBase {
    private static final String PASSPORT = "https://passport-api.sdk.vendorapp.example";

    @Before
    public void platformsReady() {
        // Platforms are looked up by class name once loaded; MPlatformLINE being present is taken
        // as the sign that the list is ready.
        until(() -> MPlatformReflect.getMPlatform("MPlatformLINE") != null, "the platform list");
    }

    /** Lets real time pass (network, platform thread) while the main looper runs. */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is only about time, so this runs the main looper and sleeps until ms have
        // passed.
        until(() -> System.currentTimeMillis() > end, "time");
    }

    /** The params of the last third-login request the passport stand-in received. */
    private static JSONObject lastThirdLogin() throws Exception {
        JSONArray all = new JSONArray(StandIn.get(PASSPORT + "/__standin/requests?path=/v2/vendor/auth/third-login"));
        // The last element is the newest request, that is, the login just made.
        return all.getJSONObject(all.length() - 1).getJSONObject("params");
    }

    private static GAShareParams textParams() {
        GAShareParams params = new GAShareParams();
        params.setText("come and play");
        return params;
    }

    @Test
    public void eachLoginTypeSignsInThroughItsPlatform() throws Exception {
        // Each row pairs a login type with its expected app_id in login_data; null means no
        // app_id, matched through optString's null default.
        String[][] cases = {{"3", "wx0000000000005001"}, {"4", "1100005001"}, {"5", null}, {"6", null}, {"7", null},
                {"9", null}, {"10", null}};
        for (String[] c : cases) {
            // Params are null because the platform supplies the login data itself.
            sdk.login(Integer.parseInt(c[0]), null);
            Msg m = await(1);
            assertEquals(c[0] + ": " + m, 0, m.errcode);
            assertFalse(m.json.optString("accid").isEmpty());
            JSONObject params = lastThirdLogin();
            assertEquals(c[0], params.getString("type"));
            // only QQ and WeChat logins carry the platform's app id
            assertEquals(c[0], c[1], new JSONObject(params.getString("login_data")).optString("app_id", null));
        }
    }

    @Test
    public void cancelledOrFailedPlatformLoginFails() {
        // Each answer is set just before its login, so the cancel is used by type 4 and the error
        // by type 6; both end with errcode -1.
        MPlatformStandIn.answerNext(MPlatform.SHARE_CANCEL);
        sdk.login(4, null);
        assertEquals(-1, await(1).errcode);
        MPlatformStandIn.answerNext(MPlatform.SHARE_ERROR);
        sdk.login(6, null);
        assertEquals(-1, await(1).errcode);
    }

    @Test
    public void unconfiguredPlatformOrBadShareArgsSendNothing() throws Exception {
        List<String> calls = new ArrayList<>();
        // The callback records every outcome; the test expects none of them, and no platform to be
        // chosen.
        MShareSDK.getInstance().doLogin(activity, "MPlatformINS", new MShareSDKCallback() {
            public void onSuccess(int code, String json) {
                calls.add("ok");
            }

            public void onError(int code, String msg) {
                calls.add("error");
            }

            public void onCancel(int code, String msg) {
                calls.add("cancel");
            }
        });
        // The id is still 0 after the INS login, so no platform was chosen.
        assertEquals(0, MShareSDK.getInstance().getPlatformId());
        MShareSDK.getInstance().doShare(activity, "MPlatformINS", textParams(), GAShareType.ACTION_WXMOMENTS_SHARE);
        // nothing to share: the platform's checkArgs stops it
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", new GAShareParams(), GAShareType.ACTION_WXMOMENTS_SHARE);
        // Only this share may answer; a type of 1 in its message shows it came from this call and
        // not from the two before it.
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", textParams(), GAShareType.ACTION_WX_SHARE);
        Msg m = await(82);
        assertEquals(m.toString(), 1, m.json.getInt("type"));
        // No further messages and no callbacks, so the INS share and the empty WX share sent
        // nothing.
        assertTrue(messages.toString() + calls, messages.isEmpty() && calls.isEmpty());
    }

    @Test
    public void shareAnswersWithFixedTypeAndIsTracked() throws Exception {
        // Counts the records already on the server, so the later checks only look at events from
        // this test.
        int from = StandIn.events(0, null).size();
        // Rows of platform class name, share action, and the json type expected in message 82.
        Object[][] cases = {{"MPlatformWX", GAShareType.ACTION_WX_SHARE, 1}, {"MPlatformWX", GAShareType.ACTION_WXMOMENTS_SHARE, 2},
                {"MPlatformQQ", GAShareType.ACTION_QQ_SHARE, 3}, {"MPlatformQQ", GAShareType.ACTION_QZONE_SHARE, 4},
                {"MPlatformWB", GAShareType.ACTION_WB_SHARE, 5}, {"MPlatformFB", GAShareType.ACTION_FB_SHARE, 6}};
        for (Object[] c : cases) {
            // Each share is awaited before the next one, so every message is matched to its own
            // row.
            MShareSDK.getInstance().doShare(activity, (String) c[0], textParams(), (Integer) c[1]);
            Msg m = await(82);
            assertEquals(m.toString(), 0, m.errcode);
            assertEquals(m.toString(), c[2], m.json.getInt("type"));
        }
        // a type without a fixed type (WeChat favourite) is only tracked; a cancel keeps its code
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", textParams(), GAShareType.ACTION_WX_FAVORITE);
        MPlatformStandIn.answerNext(MPlatform.SHARE_CANCEL);
        MShareSDK.getInstance().doShare(activity, "MPlatformFB", textParams(), GAShareType.ACTION_FB_SHARE);
        Msg m = await(82);
        // The cancel gives errcode -1 but keeps the fixed type 6 of the FB share.
        assertEquals(m.toString(), -1, m.errcode);
        assertEquals(6, m.json.getInt("type"));
        // The WX favourite share, which has no fixed type, sent no message.
        assertTrue(messages.toString(), messages.isEmpty());
        // tracked: the share with its platform (pt.3001), the platform's answer (pt.3002)
        until(() -> StandIn.events(from, "pt.3001").stream().anyMatch(e -> e.optString("eventdata").contains("MPlatformFB"))
                && StandIn.events(from, "pt.3002").stream().anyMatch(e -> e.optString("eventdata").contains("share cancelled")), "the share events");
    }

    /** Share params go through a Parcel between screens: an empty image URL keeps what follows in place. */
    @Test
    public void shareParamsParcelWithAnEmptyPayload() {
        GAShareParams params = textParams();
        // An empty string, not null, is the payload whose read must stay aligned.
        params.setObjMedia("");
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // A marker written after the params: reading it back only works if the params read exactly
        // what they wrote.
        parcel.writeString("after");
        // Rewinds to the start so the params are read back from the beginning.
        parcel.setDataPosition(0);
        assertEquals("", GAShareParams.CREATOR.createFromParcel(parcel).getNetImgUrl());
        assertEquals("after", parcel.readString());
        parcel.recycle();
    }

    @Test
    public void shareNeverReachesStaleLoginCallback() {
        // a WeChat login left open, then a WeChat share
        MPlatformStandIn.answerNext(MPlatformStandIn.PENDING);
        // With PENDING, the WeChat login never answers, so its callback stays open while the share
        // runs.
        sdk.login(3, null);
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", textParams(), GAShareType.ACTION_WX_SHARE);
        assertEquals(0, await(82).errcode);
        // One second lets any late answer of the open login arrive; none may appear.
        idle(1000);
        assertTrue(messages.toString(), messages.isEmpty());
    }

    @Test
    public void platformIdVersionAndLogoutActOnChosenPlatform() throws Exception {
        sdk.login(4, null);
        String accid = await(1).json.getString("accid");
        // After a QQ login the chosen platform is 4, and its version string starts with qq.
        assertEquals(4, MShareSDK.getInstance().getPlatformId());
        assertTrue(MShareSDK.getInstance().getVersion().startsWith("qq"));
        JSONObject first = new JSONObject(lastThirdLogin().getString("login_data"));
        // signed out of QQ: the next login is authorized anew, for the same QQ user
        MShareSDK.getInstance().logout();
        sdk.login(4, null);
        assertEquals(accid, await(1).json.getString("accid"));
        JSONObject again = new JSONObject(lastThirdLogin().getString("login_data"));
        assertEquals(first.getString("openid"), again.getString("openid"));
        // Same openid but a new access_token shows that the second login was authorized again, not
        // reused.
        assertNotEquals(first.getString("access_token"), again.getString("access_token"));
    }

    @Test
    public void activityResultAndNewIntentReachPlatform() {
        // Google answers the login through onActivityResult: cancelled
        MPlatformStandIn.answerNext(MPlatformStandIn.PENDING);
        sdk.login(5, null);
        // Request code 1 with RESULT_CANCELED reaches the waiting Google login, which answers with
        // errcode -1.
        sdk.onActivityResultQuadaNia(1, Activity.RESULT_CANCELED, null);
        assertEquals(-1, await(1).errcode);
        // WeChat answers through a new intent: agreed
        MPlatformStandIn.answerNext(MPlatformStandIn.PENDING);
        sdk.login(3, null);
        // An empty intent is enough for the waiting WeChat login to answer with success.
        sdk.onNewIntentQuadaNia(new Intent());
        assertEquals(0, await(1).errcode);
    }
}
