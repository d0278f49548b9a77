package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/** Steps the pay tests share: the billing stand-in, a guest login, the game's pay call, the buy screen's answer. */
public class PaySteps {

    /**
     * bindBilling replaces this with a fresh instance, so it belongs to the game started last.
     */
    public static BillingServiceStandIn billing;

    /** Maps the billing bind to a fresh stand-in (unpaid) and starts the game; the SDK's init follows. */
    public static AppActivity startGame() throws Exception {
        bindBilling();
        return GameHarness.startGame();
    }

    /** Maps the billing bind to a fresh stand-in and starts the game with its init pending (GameHarness). */
    public static AppActivity startGameInitPending() throws Exception {
        bindBilling();
        return GameHarness.startGameInitPending();
    }

    private static void bindBilling() {
        Application app = RuntimeEnvironment.getApplication();
        billing = new BillingServiceStandIn(app);
        // Robolectric hands this instance to any bindService for the store's billing intent, so
        // the SDK talks to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billing);
    }

    /** Starts the game, waits for init, logs in as a guest and lets the order checks of init and login pass. */
    public static AppActivity startLoggedIn() throws Exception {
        bindBilling();
        AppActivity game = GameHarness.startLoggedIn();
        GameHarness.idle(10);
        return game;
    }

    /** The game's pay call (SKU "gem_pack", 0.99 USD); the Lua pay callback is 9. Past the 3 s guard first. */
    public static void pay() throws Exception {
        // Three seconds of looper time take the previous pay call past its guard. payNow() alone
        // within that window is refused with 5004.
        GameHarness.idle(3);
        payNow();
    }

    /** The same pay call at once. */
    public static void payNow() throws Exception {
        // Every call sends the same orderId game-1. The 9 is the callback id that appears as
        // callLuaFunctionWithString(9, ...).
        AppActivity.sdkPay("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverId\":\"s1\","
                + "\"serverName\":\"one\",\"goodsName\":\"gem_pack\",\"goodsDesc\":\"gems\",\"money\":\"0.99\","
                + "\"currency\":\"USD\",\"orderId\":\"game-1\",\"orderExt\":\"ext\"}", 9);
    }

    /** Answers the buy screen as the billing stand-in says (once the screen is up: the stand-in answers its buy). */
    public static void answerBuyScreen(AppActivity game) throws Exception {
        // This answers the last activity started for result, so it must run after the pay call has
        // opened the buy screen.
        shadowOf(game).receiveResult(GameHarness.startedForResult(game).intent, billing.buyResultCode(), billing.buyResultData());
    }

    /** The server refuses the next delivery notice; the game pays and the buy screen answers paid. */
    public static void payDeliveryRefused(AppActivity game) throws Exception {
        GameHarness.server.refuseNextDelivery();
        // The paid answer is queued before paying, so the buy screen this pay opens answers paid.
        billing.deliverNextPurchase();
        pay();
        answerBuyScreen(game);
    }

    /** Pays and waits for the pay dialog of the given class to show. */
    public static Dialog payToDialog(Class<? extends Dialog> type) throws Exception {
        pay();
        return GameHarness.awaitDialog(type.getSimpleName());
    }

    /** How many items the billing stand-in lists as owned (bought, not consumed). */
    public static int owned(BillingServiceStandIn billing) {
        // getPurchases takes API version 3, this package, type "inapp" and no continuation token.
        return billing.getPurchases(3, RuntimeEnvironment.getApplication().getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
    }

    /** Waits until the billing stand-in lists nothing as owned (each purchase delivered and consumed). */
    public static void awaitNoneOwned() throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return owned(billing) == 0;
            }
        });
    }

    /** The messages of the pay failures (5002) the game received. */
    public static String payFailures() {
        StringBuilder text = new StringBuilder();
        // This collects every message logged under the tag since the log was last cleared. A
        // contains() check can therefore match a failure from an earlier step.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallBackReceiver")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
