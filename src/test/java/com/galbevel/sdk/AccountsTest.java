/*
 * Exercises login, registration, account caching and logout of the SDK against the account service
 * at PASSPORT. Paths under /__standin on that service create accounts and report the requests and
 * SMS codes it received. Each test makes an sdk call, waits with the inherited await for the
 * callback message of a given type, and checks its errcode and JSON together with the preferences,
 * the account file and the account list the SDK keeps. Accounts get random names so they don't
 * collide with accounts already on the same service.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.evvenia.gup.common.GiantAccountUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountsTest extends SdkTestBase {
    /**
     * Base of the account service. The admin paths appended to it seed accounts and read back what
     * the SDK sent.
     */
    private static final String PASSPORT = "https://passport-api.sdk.vendorapp.example";
    private static final Random RANDOM = new Random();

    /** A password account (level 2) made on the stand-in; its name. */
    private static String newAccount(String password) {
        // 100000 + nextInt(900000) spans 100000 to 999999, so every name has six digits, from
        // acct100000 to acct999999.
        String name = "acct" + (100000 + RANDOM.nextInt(900000));
        StandIn.post(PASSPORT + "/__standin/accounts", "account=" + name + "&password=" + password);
        return name;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Reads pairs two at a time. An odd count throws ArrayIndexOutOfBoundsException when it
        // reaches the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Every login type answers with a message of type 1, so the wait is the same whatever the
     * type.
     */
    private Msg login(int type, String... kv) {
        sdk.login(type, map(kv));
        return await(1);
    }

    private String pref(String key) {
        return ZTSharedPrefs.getString(activity, key);
    }

    /** GiantAccountUtil's file copy of the cached accounts, in the app's own storage. */
    private String accountFile() throws Exception {
        // Mirrors the location GiantAccountUtil writes to: giant_<GAME_ID>.json in a folder under
        // getFilesDir. A missing file throws, so the tests that expect "" rely on the file still
        // existing after it has been emptied.
        File dir = new File(activity.getFilesDir(), "com.galbevel.gamesdk");
        return new String(Files.readAllBytes(new File(dir, "giant_" + GAME_ID + ".json").toPath()), "UTF-8");
    }

    @Test
    public void guestLoginDeliversConvertedAccount() throws Exception {
        // The model contains a hyphen, which the SDK is expected to drop from device_type, so
        // "SM-G9600" is sent as "SMG9600".
        ShadowBuild.setModel("SM-G9600");
        Msg m = loginGuest();
        assertFalse(m.json.optString("accid").isEmpty());
        assertTrue(sdk.isLogined());
        // the device type in the client info drops the symbol only
        JSONArray sent = new JSONArray(StandIn.get(PASSPORT + "/__standin/requests?path=/v2/vendor/auth/guest"));
        JSONObject info = new JSONObject(sent.getJSONObject(sent.length() - 1).getJSONObject("headers").getString("X-Client-Info"));
        assertEquals("SMG9600", info.getString("device_type"));
    }

    /** With shared storage mounted the account files stay in the app's storage; an old SDK's files move in. */
    @Test
    public void accountFilesStayOutOfSharedStorage() throws Exception {
        // Shared storage is mounted so the SDK could write there, which gives weight to the later
        // check that no folder appears.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String uid = login(1, "account", newAccount("pw"), "password", "pw").json.optString("uid");
        assertTrue(accountFile().contains(uid));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.galbevel.gamesdk").exists());

        // Plants a visitor file in shared storage, in the older folder name.
        File legacy = new File(Environment.getExternalStorageDirectory(), "com.evvenia.gup/visitor_" + GAME_ID + ".json");
        legacy.getParentFile().mkdirs();
        Files.write(legacy.toPath(), "{\"uid\":\"7\"}".getBytes("UTF-8"));
        // Deleting both copies in app storage leaves the planted legacy file as the only source
        // for checkStoreAccountInfo.
        for (String f : new String[]{"giant_", "visitor_"}) {
            new File(activity.getFilesDir(), "com.galbevel.gamesdk/" + f + GAME_ID + ".json").delete();
        }
        GiantAccountUtil.checkStoreAccountInfo(GAME_ID);
        // The legacy content is expected to be readable from app storage and the shared-storage
        // file deleted, so the file is moved rather than copied.
        assertEquals("{\"uid\":\"7\"}", GiantAccountUtil.getVisitorFromFile(activity));
        assertFalse(legacy.exists());
    }

    @Test
    public void passwordLoginChecksFieldsThenPassword() {
        String a = newAccount("pw-a"), b = newAccount("pw-b");
        // The checks run in order: a missing password for type 1, a missing code for type 2 (given
        // only an account), then a wrong password. Each fails with -1, and none logs in.
        Msg m = login(1, "account", a);
        assertEquals(-1, m.errcode);
        assertEquals("账号密码不能为空", m.json.optString("error"));
        m = login(2, "account", "13900000000");
        assertEquals("手机号验证码不能为空", m.json.optString("error"));
        m = login(1, "account", a, "password", "pw-b");
        assertEquals(-1, m.errcode);
        assertEquals("账号或密码错误", m.json.optString("error"));
        assertFalse(sdk.isLogined());

        // The second successful login replaces the first in preferences: the account name, the
        // converted accid and level 2 all come from account b.
        Msg first = login(1, "account", a, "password", "pw-a");
        assertEquals(first.toString(), 0, first.errcode);
        m = login(1, "account", b, "password", "pw-b");
        assertEquals(m.toString(), 0, m.errcode);
        assertFalse(first.json.optString("accid").equals(m.json.optString("accid")));
        assertEquals(b, pref("giant_user_account"));
        assertEquals(m.json.optString("accid"), pref("covert_accid"));
        assertEquals(2, ZTSharedPrefs.getInt(activity, "giant_user_level"));
    }

    @Test
    public void mobileRegisterWithSmsCode() throws Exception {
        // Builds an 11-digit number: 139 followed by eight digits from 10000000 to 99999999.
        String mobile = "139" + (10000000 + RANDOM.nextInt(90000000));
        // "12" is too short to be a number, so the type 53 reply is a format failure.
        sdk.sendMobileCode("12", null);
        Msg m = await(53);
        assertEquals(-1, m.errcode);
        assertEquals("手机号格式错误", m.json.optString("failure"));

        sdk.sendMobileCode(mobile, map("nationCode", "86"));
        m = await(53);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(mobile, m.json.optString("mobile"));
        // The service reports the register code it sent to this number.
        String code = new JSONObject(StandIn.get(PASSPORT + "/__standin/sms?mobile=" + mobile + "&type=register")).getString("code");
        // A wrong code is any value other than the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        m = login(2, "account", mobile, "password", code.equals("000000") ? "111111" : "000000", "nationCode", "86");
        assertEquals("验证码错误", m.json.optString("error"));
        m = login(2, "account", mobile, "password", code, "nationCode", "86");
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(mobile, pref("giant_user_mobile"));
        // An account registered by mobile is level 1, compared with level 2 for the password
        // accounts made by newAccount.
        assertEquals(1, ZTSharedPrefs.getInt(activity, "giant_user_level"));
    }

    @Test
    public void authLoginUsesNewestCachedAccount() {
        // Type 100 logs in with a cached account. Before any login nothing is cached, so it fails.
        Msg m = login(100);
        assertEquals(-1, m.errcode);
        assertEquals("帐号不存在", m.json.optString("error"));

        String a = newAccount("pw"), b = newAccount("pw");
        String uidA = login(1, "account", a, "password", "pw").json.optString("uid");
        String uidB = login(1, "account", b, "password", "pw").json.optString("uid");
        // Logout leaves both accounts cached, and type 100 picks uidB, the one that logged in
        // last.
        sdk.logoutQuadania();
        m = login(100);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(uidB, m.json.optString("uid"));
        assertTrue(sdk.isLogined());

        // 断线重连用sp中当前帐号的授权码
        ZTSharedPrefs.putPair(activity, "giant_user_uid", uidA);
        // Pointing the current uid back at A shows offlineLogin follows the preference rather than
        // the newest cached account. Its result arrives as a type 1 message, like a login.
        sdk.offlineLogin();
        m = await(1);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(uidA, m.json.optString("uid"));
    }

    @Test
    public void accountListAndDeleteByUid() throws Exception {
        // With nothing cached, the list is an empty string rather than "[]".
        assertEquals("", sdk.getGaAccountList());
        String a = newAccount("pw"), b = newAccount("pw");
        String uidA = login(1, "account", a, "password", "pw").json.optString("uid");
        String uidB = login(1, "account", b, "password", "pw").json.optString("uid");
        JSONArray list = new JSONArray(sdk.getGaAccountList());
        assertEquals(2, list.length());
        // Index 1 is account b: the list keeps login order, oldest first.
        assertEquals(uidB, list.getJSONObject(1).getString("uid"));

        // callFunction returns true for this name even with an empty uid. The failure comes back
        // as a type 1 message.
        assertTrue(sdk.callFunction("deleteAccountByUid", map("uid", "")));
        Msg m = await(1);
        assertEquals(-1, m.errcode);
        assertEquals("uid不能为空", m.json.optString("error"));

        // Deletion is checked right after the call, with no wait. Removing A leaves B as the
        // current uid, and removing the last account empties the list, the file and the current
        // uid.
        sdk.callFunction("deleteAccountByUid", map("uid", uidA));
        assertEquals(1, new JSONArray(sdk.getGaAccountList()).length());
        assertFalse(accountFile().contains(uidA));
        assertEquals(uidB, pref("giant_user_uid"));
        sdk.callFunction("deleteAccountByUid", map("uid", uidB));
        assertEquals("", sdk.getGaAccountList());
        assertEquals("", accountFile());
        assertEquals("", pref("giant_user_uid"));
    }

    @Test
    public void logoutEmptiesUserInfo() {
        login(1, "account", newAccount("pw"), "password", "pw");
        // After a password login every user-info field is filled, and the extra data carries the
        // uid.
        GiantUserInfo info = sdk.getLoginUserInfo();
        assertFalse(info.getAccid().isEmpty());
        assertFalse(info.getSign().isEmpty());
        assertFalse(info.getToken().isEmpty());
        assertFalse(info.getEntity().isEmpty());
        assertFalse(info.getGaplaySign().isEmpty());
        assertTrue(info.getExtraData().contains("uid"));

        sdk.logoutQuadania();
        // Logout reports through a type 7 message. Afterwards getAccid is null, not empty.
        assertEquals(0, await(7).errcode);
        assertFalse(sdk.isLogined());
        assertNull(sdk.getLoginUserInfo().getAccid());
    }

    @Test
    public void switchAfterInterfaceLoginEmptiesCache() throws Exception {
        // A switch before any login is expected to post no message at all.
        sdk.switchAccountQuadaNia();
        until(() -> true, "looper");
        assertTrue(messages.isEmpty());

        login(1, "account", newAccount("pw"), "password", "pw");
        login(1, "account", newAccount("pw"), "password", "pw");
        assertTrue(accountFile().contains("uid"));
        // After two logins through the interface, a switch logs out with a type 7 message and
        // clears the whole cache: the list, the file and the current uid.
        sdk.switchAccountQuadaNia();
        assertEquals(0, await(7).errcode);
        assertFalse(sdk.isLogined());
        assertEquals("", sdk.getGaAccountList());
        assertEquals("", accountFile());
        assertEquals("", pref("giant_user_uid"));
    }

    @Test
    public void roleDataFillsPayment() {
        String a = newAccount("pw");
        String accid = login(1, "account", a, "password", "pw").json.optString("accid");
        // Each role call updates the role data the next payment uses. The level-up call sends no
        // character name, so the name from creation stays. loginOk replaces the name and the zone.
        sdk.createRoleQuadaNia("r1", "hero", "1", "z1", "zone one");
        assertRole("hero", "z1", "zone one");
        sdk.roleLevelUpQuadaNia("r1", "hero", "z2", "zone two", 5);
        assertRole("hero", "z2", "zone two");
        sdk.loginOkQuadaNia("r2", "mage", "3", "z3", "zone three");
        // openid is the converted accid from login, and account is the login name.
        ZTPayInfo pay = assertRole("mage", "z3", "zone three");
        assertEquals(accid, pay.getOpenid());
        assertEquals(a, pay.getAccount());
    }

    /** SDK 下单时支付参数取角色数据（无订单号：下单失败 3/5，参数已填好） */
    private ZTPayInfo assertRole(String charName, String zoneId, String zoneName) {
        // An empty ZTPayInfo goes in and is filled in place. The character name is read from
        // IZTLibBase's pay info rather than from pay.
        ZTPayInfo pay = new ZTPayInfo();
        assertTrue(sdk.payQuadaNia(pay));
        assertEquals(5, await(3).errcode);
        assertEquals(charName, IZTLibBase.getPayInfo().getCharName());
        assertEquals(zoneId, pay.getZoneId());
        assertEquals(zoneName, pay.getServerName());
        return pay;
    }

    @Test
    public void loginResultFiresBuriedPoint8001() throws Exception {
        // The current event count marks where this test's events begin.
        int from = StandIn.events(0, null).size();
        // The switch is set only for this login and reset in finally, so tests that run later see
        // it empty.
        ZTBuriedPoint.BURIEDPOINTSWITCH = "1";
        try {
            // A type 1 login with no fields fails the field check, and that failure is what the
            // 8001 event reports.
            login(1);
            until(() -> !StandIn.events(from, "pt.8001").isEmpty(), "the 8001 event");
        } finally {
            ZTBuriedPoint.BURIEDPOINTSWITCH = "";
        }
        JSONObject point = new JSONObject(StandIn.events(from, "pt.8001").get(0).getString("eventdata"));
        assertEquals("-1", point.getString("code"));
        assertTrue(point.getString("msg"), point.getString("msg").contains("账号密码不能为空"));
    }
}
