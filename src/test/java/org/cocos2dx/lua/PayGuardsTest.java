/*
 * Checks the pay guards in sequence on one game. Pay before init and pay before login each give
 * 5002 with their own failure text. A second pay within 3 s gives 5004. A server-refused order
 * gives 5002, and so does an order reply with empty data. awaitCount tracks how many 5002s have
 * arrived, so each step waits for its own.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayGuardsTest {

    @Test
    public void payRefusedBeforeInitAndLogin_whileAnotherStarts_andWhenTheOrderFails() throws Exception {
        AppActivity game = PaySteps.startGameInitPending();
        PaySteps.payNow();
        GameHarness.awaitCode(5002);
        assertTrue(PaySteps.payFailures().contains("please init first."));
        // Pointing the init address at the live server, then idling 2 s, lets the pending init
        // retry succeed with 1001.
        ApiUrls.INIT_URL = GameHarness.server.url("/init");
        GameHarness.idle(2);
        GameHarness.awaitCode(1001);
        PaySteps.pay();
        GameHarness.awaitCount(5002, 2);
        assertTrue(PaySteps.payFailures().contains("please login first."));

        // a second call within 3 s
        GameHarness.guestLogin(game);
        PaySteps.pay();
        // payNow right after pay is the second call inside 3 s and answers 5004; the first call
        // goes on to the buy screen, which ends cancelled with 5003.
        PaySteps.payNow();
        GameHarness.awaitCode(5004);
        PaySteps.answerBuyScreen(game);
        GameHarness.awaitCode(5003);

        // the server refusing the order
        GameHarness.server.refuseNextOrder();
        PaySteps.pay();
        GameHarness.awaitCount(5002, 3);
        assertTrue(PaySteps.payFailures().contains("Order refused"));

        // order data that parses to null: a 200 reply with empty data (the stand-in's /log/ paths answer so)
        ApiUrls.CREATE_ORDER_URL = GameHarness.server.url("/log/create_order");
        PaySteps.pay();
        GameHarness.awaitCount(5002, 4);
        // Checking the last code confirms that nothing was reported after the fourth 5002.
        assertEquals(5002, (int) GameHarness.codes().get(GameHarness.codes().size() - 1));
    }
}
