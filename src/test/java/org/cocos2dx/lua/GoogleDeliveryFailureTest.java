package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Purchase's retry times read the wall clock: instrumented, it follows the looper clock the test turns.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solrotra.sdk.oversea.google.pay.billing")
public class GoogleDeliveryFailureTest {

    @Test
    public void refusedDeliveryAnswers5007AndIsRetried_ownedItemAnswers5004() throws Exception {
        AppActivity game = PaySteps.startLoggedIn();
        PaySteps.payDeliveryRefused(game);
        // 5007: the buy went through but the server refused delivery, so nothing is delivered yet.
        GameHarness.awaitCode(5007);
        assertEquals(0, GameHarness.server.deliveries().size());

        // buying the still-owned item: 5004 with no buy screen, and the owned purchase is delivered and consumed
        PaySteps.pay();
        GameHarness.awaitCode(5004);
        // The still-owned item is answered 5004 without starting a buy screen.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        PaySteps.awaitNoneOwned();
        int delivered = GameHarness.server.deliveries().size();
        // Orders are numbered from R100001 in creation order; the delivery carries the owned
        // purchase's first order, not the order just made.
        assertEquals("R100001", GameHarness.server.deliveries().get(0).get("r_order_no"));

        // refused again: the retry 10 s later delivers it
        PaySteps.payDeliveryRefused(game);
        // awaitCount is used because a 5007 was already seen once.
        GameHarness.awaitCount(5007, 2);
        // 9 s is short of the 10 s retry, so nothing new is delivered; 2 s more passes it.
        GameHarness.idle(9);
        assertEquals(delivered, GameHarness.server.deliveries().size());
        GameHarness.idle(2);
        PaySteps.awaitNoneOwned();
        // The third order, R100003, is delivered at the next index.
        assertEquals("R100003", GameHarness.server.deliveries().get(delivered).get("r_order_no"));
    }
}
