/*
 * Opens the PaymentDialog through the game's pay call and checks what it shows and how each way
 * out of it ends the pay. Close, back and the Google row each end one pay with 5003, counted up to
 * 3.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.module.pay.dialog.PaymentDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    @Test
    public void paymentDialogRows_closeAndBackCancel() throws Exception {
        AppActivity game = PaySteps.startLoggedIn();
        GameHarness.server.offerWebPay(true);

        Dialog payment = PaySteps.payToDialog(PaymentDialog.class);
        assertEquals("gem_pack", ((TextView) GameHarness.view(payment, "rs_ppd_goods_name_tv")).getText().toString());
        // The pay call's money "0.99" in "USD" is shown as "$0.99".
        assertEquals("$0.99", ((TextView) GameHarness.view(payment, "rs_ppd_goods_price_tv")).getText().toString());
        GameHarness.view(payment, "rs_ppd_close_btn").performClick();
        GameHarness.awaitCount(5003, 1);
        // Closing reports 1 to Lua callback 9.
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(9, 1)"));

        PaySteps.payToDialog(PaymentDialog.class).onBackPressed();
        GameHarness.awaitCount(5003, 2);

        // the Google row: the Google purchase (unpaid: cancelled)
        payment = PaySteps.payToDialog(PaymentDialog.class);
        GameHarness.settle(1000); // the dialog ignores a row clicked within 1 s of the last one (wall clock)
        GameHarness.click(payment, "rs_ppd_google_payment_ly");
        PaySteps.answerBuyScreen(game);
        GameHarness.awaitCount(5003, 3);
        assertEquals(0, GameHarness.server.deliveries().size());
    }
}
