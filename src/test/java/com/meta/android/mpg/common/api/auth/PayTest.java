/*
 * Runs the SDK's payment flow against the local PlatformServer. order pays 600 times 2, lets the
 * game fill the handed-over PayParams and waits for the server's order record and the pay page's
 * WebView. leave imitates the page redirecting to a payment app, and leaveAndReturn also pauses
 * and resumes the game so the SDK reports a result. The tests cover the results for no init,
 * unpaid, paid, timeout, an unhandled payment link and an unreachable order query, plus the
 * configure values stored with the order.
 */
package com.meta.android.mpg.common.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.meta.android.mpg.common.EventResult;
import com.meta.android.mpg.common.api.PayCallback;
import com.meta.android.mpg.common.api.PayParams;
import com.meta.android.mpg.stub.server.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTest extends SdkTestBase {

    /**
     * The controller is kept, not only the activity, so pause and resume can imitate the player
     * coming back.
     */
    private final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

    /** The game's side of a payment: keeps the SDK's order and the result. */
    static class Payer implements PayCallback {
        /**
         * Set in onPay; order matches the server's record on this number.
         */
        String orderNumber;
        /**
         * The SDK's params object, which the test fills or times out to move the payment on.
         */
        PayParams params;
        EventResult result;

        @Override
        public void onPay(String orderNumber, String prodName, int prodPrice, int prodCount, int countryCode,
                          String userId, PayParams metaParams) {
            this.orderNumber = orderNumber;
            this.params = metaParams;
        }

        @Override
        public void payResult(EventResult eventResult) {
            result = eventResult;
        }
    }

    /** Pays 600 x 2 as the game does: the SDK hands over the order, the game fills it; returns the server's order. */
    private Map<String, Object> order(Payer payer) throws Exception {
        // Price 600 and count 2. Filling the params with an empty map lets the order go to the
        // server, and the wait covers both the server record and the WebView creation.
        api.pay(game.get(), "Gold", "600 gold", 600, 2, payer);
        payer.params.fill(new HashMap<String, String>());
        until(() -> serverOrder(payer.orderNumber) != null && webView() != null);
        return serverOrder(payer.orderNumber);
    }

    /**
     * A linear search of the server's recorded orders; null while the order is not there yet,
     * which until keeps polling.
     */
    private static Map<String, Object> serverOrder(String orderNumber) {
        List<Map<String, Object>> orders = PlatformServer.orders();
        for (Map<String, Object> order : orders) {
            if (orderNumber.equals(order.get("orderNumber"))) {
                return order;
            }
        }
        return null;
    }

    /** The WebView of PayManager.startPay. */
    private static WebView webView() {
        try {
            // Reads PayManager's private field by reflection; a missing field becomes an
            // AssertionError so the test fails clearly.
            Field field = PayManager.class.getDeclaredField("webView");
            field.setAccessible(true);
            return (WebView) field.get(PayManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The pay page sends the player to the payment app. */
    private static void leave() {
        WebView web = webView();
        // Calls the page's WebViewClient directly, as if the page had navigated to the payment
        // scheme.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
    }

    /** The pay page sends the player to the payment app; the player comes back to the game. */
    private EventResult leaveAndReturn(Payer payer) throws Exception {
        leave();
        // The payment link is started as an activity carrying that URL as its data.
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(game.get()).getNextStartedActivity().getDataString());
        // The pause and resume stand for leaving to the payment app and coming back, which
        // triggers the order query whose answer fills payer.result.
        game.pause().resume();
        until(() -> payer.result != null);
        return payer.result;
    }

    @Test
    public void payTakesOrderLoadsPayPageAndReportsOnReturn() throws Exception {
        Payer early = new Payer();
        // Before init the failure arrives at once, with no server round trip.
        uninitialized().pay(game.get(), "Gold", "600 gold", 600, 2, early);
        assertEquals(EventResult.ERROR_INIT_FAIL, early.result);

        init("10001", APP_KEY);
        Payer unpaid = new Payer();
        Map<String, Object> order = order(unpaid);
        // The order carries the logged-in uid and the price and count passed to pay.
        assertEquals("10001", order.get("uuid"));
        assertEquals(600, ((Number) order.get("price")).intValue());
        assertEquals(2, ((Number) order.get("count")).intValue());
        ShadowWebView page = shadowOf(webView());
        // The pay page is loaded with the server's order id, and the Referer header names the same
        // site.
        assertEquals("https://www.gamehub.example/pay/h5?orderId=" + order.get("orderId"), page.getLastLoadedUrl());
        assertEquals("https://www.gamehub.example", page.getLastAdditionalHttpHeaders().get("Referer"));
        assertNull(unpaid.result);
        // The order was never marked paid, so the query after the return reports a failure.
        assertEquals(EventResult.ERROR_PAY_FAIL, leaveAndReturn(unpaid));

        Payer paid = new Payer();
        // Marking the order paid on the server before leaving makes the same flow report SUCCESS.
        PlatformServer.markPaid((String) order(paid).get("orderId"));
        assertEquals(EventResult.SUCCESS, leaveAndReturn(paid));

        Payer late = new Payer();
        api.pay(game.get(), "Gold", "600 gold", 600, 2, late);
        // Timing out the params reports ERROR_PAY_TIMEOUT at once; the assertion runs without
        // waiting.
        late.params.timeout();
        assertEquals(EventResult.ERROR_PAY_TIMEOUT, late.result);
    }

    @Test
    public void payFailsWithoutPaymentAppOrOrderQuery() throws Exception {
        init("10001", APP_KEY);
        Payer noApp = new Payer();
        order(noApp);
        // With activity checking on, starting an unresolvable link throws, and the SDK reports
        // PAY_FAIL during leave; the finally block restores the default.
        shadowOf(app).checkActivities(true); // no app takes the payment link
        try {
            leave();
        } finally {
            shadowOf(app).checkActivities(false);
        }
        assertEquals(EventResult.ERROR_PAY_FAIL, noApp.result);

        Payer offline = new Payer();
        order(offline);
        // The order is already recorded before the server stops, so only the query after the
        // return fails.
        PlatformServer.stop(); // every query of the order fails
        try {
            assertEquals(EventResult.ERROR_PAY_FAIL, leaveAndReturn(offline));
        } finally {
            PlatformServer.start();
        }
    }

    @Test
    public void configureValuesGoWithTheOrder() throws Exception {
        init("10001", APP_KEY);
        // The configure values reach the server order as the strings "true" and the region name.
        api.configure(true, true, "cn-east");
        Map<String, Object> order = order(new Payer());
        assertEquals("true", order.get("unityGame"));
        assertEquals("true", order.get("debugModel"));
        assertEquals("cn-east", order.get("metaRegion"));
    }
}
