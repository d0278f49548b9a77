/*
 * Drives the web pay path from the game's pay call through the PaymentDialog's other-payment row
 * to the PayWebDialog, then calls the page's JavaScript bridge and checks the result codes the
 * game receives. webDialog pays again and returns a newly opened web dialog each time, after
 * checking that its page carries the latest order number. bridge takes the "payUtils" interface
 * off that dialog's WebView. Each step asks for a fresh dialog and waits for its own code before
 * the next pay starts.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.na.framework.webwrapper.WebJsBridge;
import com.solrotra.sdk.oversea.na.module.pay.dialog.PayWebDialog;
import com.solrotra.sdk.oversea.na.module.pay.dialog.PaymentDialog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayWebDialogTest {

    @Test
    public void payWebDialogBridge_successFailCloseAndBack() throws Exception {
        PaySteps.startLoggedIn();
        // With web pay offered, the pay call leads to the PaymentDialog that payToDialog waits
        // for.
        GameHarness.server.offerWebPay(true);

        WebJsBridge payUtils = bridge(webDialog());
        payUtils.paySuccess();
        GameHarness.awaitCode(5001);
        // Callback 9 is the Lua pay callback passed by PaySteps.payNow, and 0 goes with the 5001
        // success.
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(9, 0)"));

        bridge(webDialog()).payFail();
        GameHarness.awaitCode(5002);

        bridge(webDialog()).payClose();
        GameHarness.awaitCount(5003, 1);

        webDialog().onBackPressed();
        // awaitCount counts every 5003 so far, so the back press must bring the count from 1 to 2.
        GameHarness.awaitCount(5003, 2);
    }

    /** Pays, picks the other row of the PaymentDialog and returns the PayWebDialog it opens on the pay page. */
    private static Dialog webDialog() throws Exception {
        Dialog payment = PaySteps.payToDialog(PaymentDialog.class);
        GameHarness.settle(1000); // the dialog ignores a row clicked within 1 s of the last one (wall clock)
        GameHarness.click(payment, "rs_ppd_other_payment_ly");
        Dialog web = GameHarness.awaitDialog("PayWebDialog");
        String order = GameHarness.server.orders().get(GameHarness.server.orders().size() - 1).get("r_order_no");
        String page = shadowOf((WebView) GameHarness.view(web, "rs_ppid_webview")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(GameHarness.server.url("/page/pay?")) && page.contains("r_order_no=" + order)
                && page.contains("showTitlebar=1"));
        return web;
    }

    private static WebJsBridge bridge(Dialog web) {
        return (WebJsBridge) shadowOf((WebView) GameHarness.view(web, "rs_ppid_webview")).getJavascriptInterface("payUtils");
    }
}
