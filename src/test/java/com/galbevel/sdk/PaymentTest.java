/*
 * Covers the payment path. For a game order, payQuadaNia reports message 19 with the order id and
 * asks Android to start WebPayActivity, which is built here from the recorded intent. Robolectric
 * runs no page script, so report() reads the order state from the pay host and passes it to the
 * page's giantPay interface. The result then arrives as message 3, and each test checks its
 * errcode. Other tests cover SDK-made orders after a login, the payment method set in user info,
 * pay lists through callFunction, and order-string parsing.
 */
package com.galbevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.evvenia.gup.payment.ui.WebPayActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

public class PaymentTest extends SdkTestBase {
    private static final String PAY = "https://pay.sdk.vendorapp.example/";

    /** The order fields a game puts in the pay info's JSON extra. */
    private static JSONObject extra(String order3rd) throws Exception {
        // Carries every field a game order needs; uid derives from the order id, so G-1 gives uid
        // u-G-1, and one test removes sign to reach the failure path.
        return new JSONObject().put("appid", GAME_ID).put("pid", "p1").put("timestamp", "1700000000")
                .put("notify", "https://game.example/notify").put("uid", "u-" + order3rd).put("fee", "6.00")
                .put("order3rd", order3rd).put("viewtype", 2).put("v", "1.0").put("sign", "s1").put("subject", "60 钻石");
    }

    private static ZTPayInfo payInfo(String orderId, JSONObject extra) {
        ZTPayInfo info = new ZTPayInfo();
        info.setOrderId(orderId);
        info.setJsonExtra(extra);
        return info;
    }

    /** The cashier the SDK asked Android to start, started as Android would. */
    private ActivityController<WebPayActivity> cashier() {
        // A one-element array lets the lambda keep the intent it took, since
        // getNextStartedActivity removes it from the queue.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, "the cashier");
        return Robolectric.buildActivity(WebPayActivity.class, next[0]).setup();
    }

    /** The game placed the order: message 19 with its id, then the cashier of the pay host. */
    private ActivityController<WebPayActivity> gameOrder(String orderId) throws Exception {
        // payQuadaNia only accepts the order; its id comes back in message 19 before the cashier
        // is started.
        assertTrue(sdk.payQuadaNia(payInfo(orderId, extra(orderId))));
        assertEquals(orderId, await(19).json.getString("order_id"));
        return cashier();
    }

    /** What the cashier page's script does (Robolectric runs none): reads the state, reports it. */
    private static String report(WebPayActivity cashier) throws Exception {
        WebView web = webView(cashier);
        // The order id comes from the URL the page loaded, that is, the server-side order the
        // cashier shows.
        String orderId = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("order_id");
        String state = new JSONObject(StandIn.get(PAY + "order/state?order_id=" + orderId)).getString("state");
        ((WebPayActivity.PayJsObject) shadowOf(web).getJavascriptInterface("giantPay")).onPayResult(orderId, state);
        return orderId;
    }

    @Test
    public void gameOrderLeftUnpaidEndsCancelled() throws Exception {
        ActivityController<WebPayActivity> c = gameOrder("G-1");
        String serverOrder = report(c.get());
        JSONObject order = new JSONObject(StandIn.get(PAY + "order/state?order_id=" + serverOrder));
        // The order stored on the server keeps the game's viewtype and subject, and has no
        // paypeople field because nobody paid.
        assertEquals("2", order.getString("viewtype"));
        assertEquals("60 钻石", order.getString("subject"));
        assertFalse(order.has("paypeople"));
        // An unpaid report must not end the payment; the looper is run first so that any message
        // it causes arrives before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(messages.toString(), messages.stream().anyMatch(m -> m.what == 3));

        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // The controller is driven to destroy before awaiting, and only then does message 3 with
        // errcode 4 and the game's order id count as the cancel.
        c.pause().stop().destroy();
        Msg m = await(3);
        assertEquals(m.toString(), 4, m.errcode);
        assertEquals("G-1", m.json.getString("order_id"));
    }

    /** Order parameter strings: a pair without '=' parses with an empty value. */
    @Test
    public void orderParamsParseAPairWithoutValue() {
        // Only the first '=' splits a pair, so a=1=2 keeps the value 1=2, and b with no '=' maps
        // to an empty string.
        assertEquals(Map.of("a", "1=2", "b", ""), ParseOrderUtils.parseUrl("a=1=2&b"));
    }

    @Test
    public void gameOrderMissingExtraFieldFails() throws Exception {
        JSONObject extra = extra("G-2");
        extra.remove("sign");
        // The call is still accepted; the missing sign shows up only as message 3 with errcode -1
        // for that order.
        assertTrue(sdk.payQuadaNia(payInfo("G-2", extra)));
        Msg m = await(3);
        assertEquals(m.toString(), -1, m.errcode);
        assertEquals("G-2", m.json.getString("order_id"));
    }

    @Test
    public void sdkOrderPaidEndsWithSuccess() throws Exception {
        String accid = loginGuest().json.getString("accid");
        sdk.loginOkQuadaNia("c1", "hero", "10", "z1", "zone one");
        // A null order id makes the SDK create the order itself, using the guest account and the
        // zone given to loginOkQuadaNia.
        assertTrue(sdk.payQuadaNia(payInfo(null, extra("S-1"))));
        // A second SDK order is refused while the first is still running.
        assertFalse(sdk.payQuadaNia(payInfo(null, extra("S-2"))));
        String orderId = await(19).json.getString("order_id");
        JSONObject order = new JSONObject(StandIn.get(PAY + "order/state?order_id=" + orderId));
        assertEquals(accid, order.getString("openid"));
        assertEquals("z1", order.getString("zone_id"));
        ActivityController<WebPayActivity> c = cashier();

        // The order is marked paid on the server first, so report() reads a paid state.
        StandIn.post(PAY + "__standin/pay?order_id=" + orderId, null);
        assertEquals(orderId, report(c.get()));
        Msg m = await(3);
        assertEquals(m.toString(), 0, m.errcode);
        assertEquals(orderId, m.json.getString("order_id"));
        assertTrue(c.get().isFinishing());
        // the result ended the running payment: the next one may start
        assertTrue(sdk.payQuadaNia(payInfo(null, extra("S-1"))));
        await(19);
    }

    @Test
    public void sdkOrderNeedsLogin() throws Exception {
        // With no login, an SDK-made order is refused at once, so no message is awaited.
        assertFalse(sdk.payQuadaNia(payInfo(null, extra("S-3"))));
    }

    @Test
    public void googlePlayMethodAnswersUnpaid() throws Exception {
        // Set before a second initQuadaNia, whose message 8 marks that init is done before paying.
        IZTLibBase.getUserInfo().set("config.payment.method", "1");
        sdk.initQuadaNia(GAME_ID, "game", true, (what, errcode, json) -> messages.add(new Msg(what, errcode, json)));
        await(8);
        // With this method even a null extra is accepted, and the answer is errcode 1 for the
        // given order id.
        assertTrue(sdk.payQuadaNia(payInfo("G-3", null)));
        Msg m = await(3);
        assertEquals(m.toString(), 1, m.errcode);
        assertEquals("G-3", m.json.getString("order_id"));
    }

    @Test
    public void payListsComeFromThePayHost() throws Exception {
        // The order is created and paid directly on the pay host, so both lists hold exactly one
        // known entry for u-list.
        String order = new JSONObject(StandIn.post(PAY + "order", "appid=" + GAME_ID + "&order3rd=L-1&uid=u-list")).getString("order_id");
        StandIn.post(PAY + "__standin/pay?order_id=" + order, null);
        for (String function : new String[]{"getPaidList", "getAlreadyPayList"}) {
            Map<String, String> param = new HashMap<>();
            param.put("type", "fromBase");
            param.put("uid", "u-list");
            assertTrue(sdk.callFunction(function, param));
            // Both functions answer with message 81, told apart by the json type; msg holds the
            // list of orders.
            Msg m = await(81);
            assertEquals(m.toString(), function, m.json.getString("type"));
            JSONArray list = m.json.getJSONArray("msg");
            assertEquals(1, list.length());
            assertEquals(order, list.getJSONObject(0).getString("order_id"));
        }
    }

    @Test
    public void destroyClosesTheCashier() throws Exception {
        ActivityController<WebPayActivity> c = gameOrder("G-4");
        // Destroying the SDK must also finish the cashier that is still open.
        sdk.destroyQuadaNia();
        assertTrue(c.get().isFinishing());
    }
}
