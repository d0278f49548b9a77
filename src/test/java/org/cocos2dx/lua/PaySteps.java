package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.standin.ServerStandIn;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Steps the pay tests share: the billing stand-in, a guest login, the game's pay call, the buy screen's answer. */
public class PaySteps {

    public static BillingServiceStandIn billing;

    /** Maps the billing bind to a fresh stand-in (unpaid) and starts the game; the SDK's init follows. */
    public static AppActivity startGame() throws Exception {
        bindBilling();
        return GameHarness.startGame();
    }

    /** Starts the game with the server's init address unreachable: init fails and retries 1 s later (looper clock). */
    public static AppActivity startGameInitPending() throws Exception {
        bindBilling();
        GameHarness.server = ServerStandIn.start();
        GameHarness.server.pointApiUrlsHere();
        ApiUrls.INIT_URL = "http://127.0.0.1:1/init";
        GameHarness.game = Robolectric.buildActivity(AppActivity.class).setup();
        return GameHarness.game.get();
    }

    private static void bindBilling() {
        Application app = RuntimeEnvironment.getApplication();
        billing = new BillingServiceStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()), billing);
    }

    /** Starts the game, waits for init, logs in as a guest and lets the order checks of init and login pass. */
    public static AppActivity startLoggedIn() throws Exception {
        AppActivity game = startGame();
        GameHarness.awaitCode(1001);
        guestLogin(game);
        idle(10);
        return game;
    }

    /** The game's login: the sign-in screen's guest button, its result handed back to the game. */
    public static void guestLogin(AppActivity game) throws Exception {
        AppActivity.sdkLogin("gid", 1, 2);
        ShadowActivity.IntentForResult started = startedForResult(game);
        RSLoginActivity screen = Robolectric.buildActivity(RSLoginActivity.class, started.intent).setup().get();
        screen.findViewById(screen.getResources().getIdentifier("rs_us_guest_btn", "id", screen.getPackageName()))
                .performClick();
        GameHarness.awaitCode(2001);
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The game's pay call (SKU "gem_pack", 0.99 USD); the Lua pay callback is 9. Past the 3 s guard first. */
    public static void pay() throws Exception {
        idle(3);
        payNow();
    }

    /** The same pay call at once. */
    public static void payNow() throws Exception {
        AppActivity.sdkPay("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"serverId\":\"s1\","
                + "\"serverName\":\"one\",\"goodsName\":\"gem_pack\",\"goodsDesc\":\"gems\",\"money\":\"0.99\","
                + "\"currency\":\"USD\",\"orderId\":\"game-1\",\"orderExt\":\"ext\"}", 9);
    }

    /** Waits for the next screen the SDK started for result from the game (sign-in, buy screen). */
    public static ShadowActivity.IntentForResult startedForResult(AppActivity game) throws Exception {
        final ShadowActivity shadowGame = shadowOf(game);
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowGame.peekNextStartedActivityForResult() != null;
            }
        });
        return shadowGame.getNextStartedActivityForResult();
    }

    /** Answers the buy screen as the billing stand-in says. */
    public static void answerBuyScreen(AppActivity game) throws Exception {
        shadowOf(game).receiveResult(startedForResult(game).intent, billing.buyResultCode(), billing.buyResultData());
    }

    /** Pays and waits for the pay dialog of the given class to show. */
    public static Dialog payToDialog(Class<? extends Dialog> type) throws Exception {
        pay();
        return dialog(type);
    }

    /** Waits for a dialog of the given class to show. */
    public static Dialog dialog(final Class<? extends Dialog> type) throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return type.isInstance(latest) && latest.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id",
                dialog.getContext().getPackageName()));
    }

    /** Clicks a pay row (the dialog ignores a row clicked within 1 s of the last one, by the wall clock). */
    public static void click(Dialog dialog, String id) throws Exception {
        GameHarness.settle(1000);
        view(dialog, id).performClick();
    }

    /** How many items the billing stand-in lists as owned (bought, not consumed). */
    public static int owned(BillingServiceStandIn billing) {
        return billing.getPurchases(3, RuntimeEnvironment.getApplication().getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size();
    }

    /** Turns the main looper's clock on by the given seconds, a second at a time, letting replies in flight arrive. */
    public static void idle(long seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            GameHarness.settle(50);
        }
    }

    /** Waits until the game received the code n times in all. */
    public static void awaitCount(final int code, final int n) throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(code) >= n;
            }
        });
    }

    public static int count(int code) {
        int n = 0;
        for (int c : GameHarness.codes()) {
            n += c == code ? 1 : 0;
        }
        return n;
    }

    /** The messages of the pay failures (5002) the game received. */
    public static String payFailures() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallBackReceiver")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
