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
        assertEquals("gem_pack", ((TextView) PaySteps.view(payment, "rs_ppd_goods_name_tv")).getText().toString());
        assertEquals("$0.99", ((TextView) PaySteps.view(payment, "rs_ppd_goods_price_tv")).getText().toString());
        PaySteps.view(payment, "rs_ppd_close_btn").performClick();
        PaySteps.awaitCount(5003, 1);
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(9, 1)"));

        PaySteps.payToDialog(PaymentDialog.class).onBackPressed();
        PaySteps.awaitCount(5003, 2);

        // the Google row: the Google purchase (unpaid: cancelled)
        PaySteps.click(PaySteps.payToDialog(PaymentDialog.class), "rs_ppd_google_payment_ly");
        PaySteps.answerBuyScreen(game);
        PaySteps.awaitCount(5003, 3);
        assertEquals(0, GameHarness.server.deliveries().size());
    }
}
