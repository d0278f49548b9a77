package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Purchase's retry times read the wall clock: instrumented, it follows the looper clock the test turns.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.solrotra.sdk.oversea.google.pay.billing")
public class PurchaseDiscardTest {

    @Test
    public void fiveRefusedNoticesDropThePurchaseFromTheDeliveryQueue() throws Exception {
        AppActivity game = PaySteps.startLoggedIn();
        PaySteps.payDeliveryRefused(game);
        // The first delivery notice is refused, and the test waits for 5007 before turning the
        // clock.
        GameHarness.awaitCode(5007);
        // the retries 10, 20, 40 and 80 s apart are refused too
        for (int delay : new int[]{10, 20, 40, 80}) {
            GameHarness.server.refuseNextDelivery();
            GameHarness.idle(delay);
        }
        // the server would take it now, but no sixth notice is sent
        GameHarness.idle(200);
        assertEquals(0, GameHarness.server.deliveries().size());
        // The dropped purchase stays owned in the billing service because it is never consumed.
        assertEquals(1, PaySteps.owned(PaySteps.billing));
    }
}
