/*
 * Drives three purchases through the game's pay path. A paid one must be delivered, consumed and
 * reported to the trackers after the order check. An unpaid one must end cancelled. One with a
 * wrong signature must be refused by the server. Each step waits on result codes through
 * GameHarness, then checks the Lua bridge calls and the orders and deliveries the server recorded.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {

    @Test
    public void paidPurchaseIsDeliveredConsumedAndTracked_unpaidIsCancelled() throws Exception {
        AppActivity game = PaySteps.startLoggedIn();
        // Queued before pay so the billing double answers the buy screen as paid; without it the
        // screen ends cancelled, as the second purchase shows.
        PaySteps.billing.deliverNextPurchase();
        PaySteps.pay();
        PaySteps.answerBuyScreen(game);
        GameHarness.awaitCode(5001);
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(9, 0)"));
        Map<String, String> order = GameHarness.server.orders().get(0);
        // The delivery must carry the same order number that the server created for this purchase.
        assertEquals(order.get("r_order_no"), GameHarness.server.deliveries().get(0).get("r_order_no"));
        PaySteps.awaitNoneOwned();

        // the order check 10 s later reports the paid order to the trackers
        GameHarness.idle(10);
        // Polled because the tracker report comes from the order check that the 10 s idle let run,
        // not synchronously with the delivery.
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppEventsLogger.PURCHASES.contains("0.99 USD");
            }
        });
        assertEquals(1, purchasesTracked());

        // unpaid (the stand-in's default): the buy screen ends cancelled; the paid order was dropped from the checks
        PaySteps.pay();
        PaySteps.answerBuyScreen(game);
        GameHarness.awaitCode(5003);
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(9, 1)"));
        // The idle lets any pending order check run and settle gives its replies time, so a
        // tracked count still at 1 shows that the paid order was no longer checked.
        GameHarness.idle(10);
        GameHarness.settle(500);
        assertEquals(1, purchasesTracked());
        assertEquals(1, GameHarness.server.deliveries().size());

        // a buy answer whose signature is not the store's: the server refuses the delivery, 5007
        PaySteps.billing.deliverNextPurchase();
        PaySteps.pay();
        // The buy result is answered by hand with a signature value that is not the store's, in
        // place of answerBuyScreen.
        shadowOf(game).receiveResult(GameHarness.startedForResult(game).intent, Activity.RESULT_OK,
                PaySteps.billing.buyResultData().putExtra("INAPP_DATA_SIGNATURE", "Zm9yZ2Vk"));
        GameHarness.awaitCode(5007);
        assertEquals(1, GameHarness.server.deliveries().size());
    }

    /**
     * Counts the af_purchase events among all AppsFlyer tracked events; any other event name adds
     * 0.
     */
    private static int purchasesTracked() {
        int n = 0;
        for (AppsFlyerLib.TrackedEvent event : AppsFlyerLib.TRACKED_EVENTS) {
            n += "af_purchase".equals(event.name) ? 1 : 0;
        }
        return n;
    }
}

