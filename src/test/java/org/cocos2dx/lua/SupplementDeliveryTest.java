package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SupplementDeliveryTest {

    @Test
    public void undeliveredPurchaseIsDeliveredAfterTheNextInit_andOnPurchasesUpdated() throws Exception {
        AppActivity game = PaySteps.startLoggedIn();
        buyWithTheAnswerLost(game);

        // the game closes and starts again: the next init delivers the purchase
        GameHarness.game.pause().stop().destroy();
        GameHarness.game = Robolectric.buildActivity(AppActivity.class).setup();
        game = GameHarness.game.get();
        GameHarness.awaitCount(1001, 2);
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameHarness.server.deliveries().size() == 1;
            }
        });
        PaySteps.awaitNoneOwned();
        // The delivered order is the first one created, so the restart delivered the purchase
        // bought before it.
        assertEquals(GameHarness.server.orders().get(0).get("r_order_no"),
                GameHarness.server.deliveries().get(0).get("r_order_no"));

        // after the restart (the account logs in again silently) the purchases receiver is registered again: the store's broadcast delivers another one
        AppActivity.sdkLogin("gid", 1, 2);
        GameHarness.awaitCount(2001, 2);
        buyWithTheAnswerLost(game);
        // The store's purchases-changed broadcast makes the registered receiver deliver the
        // purchase that is still owned.
        game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameHarness.server.deliveries().size() == 2;
            }
        });
        PaySteps.awaitNoneOwned();
    }

    /** A paid purchase whose buy screen answer never reaches the game (it sees a cancel): 5003, nothing delivered. */
    private static void buyWithTheAnswerLost(AppActivity game) throws Exception {
        // 5003 is counted first because this helper runs twice in the test.
        int cancelled = GameHarness.count(5003);
        PaySteps.billing.deliverNextPurchase();
        PaySteps.pay();
        // The buy screen answers cancelled with no data while the billing service holds the paid
        // purchase. The game sees 5003, but one item stays owned.
        shadowOf(game).receiveResult(GameHarness.startedForResult(game).intent, Activity.RESULT_CANCELED, null);
        GameHarness.awaitCount(5003, cancelled + 1);
        GameHarness.settle(300);
        assertEquals(1, PaySteps.owned(PaySteps.billing));
    }
}

