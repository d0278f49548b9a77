package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.standin.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the host's part for the tests and the start: the server stand-in, the game's AppActivity under Robolectric,
 * and the main looper turning while the SDK's requests travel.
 */
public class GameHarness {

    /**
     * Set anew by each start method and read by the helpers and tests.
     */
    public static ServerStandIn server;
    public static ActivityController<AppActivity> game;

    /** Starts the server stand-in, points the SDK at it and starts the game, which inits the SDK. */
    public static AppActivity startGame() throws Exception {
        // Order matters: the server starts first, then the API URLs point at it, and only then
        // does setup run, since it inits the SDK.
        server = ServerStandIn.start();
        server.pointApiUrlsHere();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        return game.get();
    }

    /** Starts the game with the server's init address unreachable: init fails and retries 1 s later (looper clock). */
    public static AppActivity startGameInitPending() throws Exception {
        server = ServerStandIn.start();
        server.pointApiUrlsHere();
        // Set after pointApiUrlsHere so it overrides the init address. Port 1 is expected to
        // refuse, so init fails and retries.
        ApiUrls.INIT_URL = "http://127.0.0.1:1/init";
        game = Robolectric.buildActivity(AppActivity.class).setup();
        return game.get();
    }

    /** Starts the game and waits for the SDK's init result 1001. */
    public static AppActivity startGameInitialized() throws Exception {
        AppActivity activity = startGame();
        awaitCode(1001);
        return activity;
    }

    /** Starts the game and logs in as a guest on the sign-in screen; returns once the game got 2001. */
    public static AppActivity startLoggedIn() throws Exception {
        AppActivity activity = startGameInitialized();
        guestLogin(activity);
        return activity;
    }

    /** The game's Lua login, played on the sign-in screen it opens with the guest button (2001). */
    public static void guestLogin(Activity activity) throws Exception {
        // Has the game open the sign-in screen for result, as its Lua login would.
        AppActivity.sdkLogin("1", 1, 2);
        signInAsGuest(activity, startedForResult(activity).intent, 2001);
    }

    /** Plays the sign-in screen the game started: taps the guest button, waits for the code, hands the result back. */
    public static void signInAsGuest(Activity activity, Intent signIn, int code) throws Exception {
        Activity login = Robolectric.buildActivity(RSLoginActivity.class, signIn).setup().get();
        click(login, "rs_us_guest_btn");
        awaitCode(code);
        // Hands the screen's result back to the caller, then settles so the game handles it.
        shadowOf(activity).receiveResult(signIn, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle(200);
    }

    /** Waits until the activity started a screen for result and returns it. */
    public static ShadowActivity.IntentForResult startedForResult(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        // The peek in the loop leaves the start queued; this call takes it, so the next call waits
        // for a new start.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the screen (sign-in, buy screen, ...) that the activity started for result. */
    public static void answer(Activity activity, int resultCode, Intent data) throws Exception {
        shadowOf(activity).receiveResult(startedForResult(activity).intent, resultCode, data);
    }

    public static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static View view(Activity activity, String name) {
        return activity.findViewById(id(activity, name));
    }

    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(id(dialog.getContext(), name));
    }

    /** Clicks the view named, or the ripple layout wrapped around it that takes its clicks. */
    public static void click(Activity activity, String name) throws Exception {
        View view = view(activity, name);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
        // Settles so the click's work, including any request, can run before the caller checks.
        settle(100);
    }

    public static void click(Dialog dialog, String name) {
        view(dialog, name).performClick();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public static void type(Activity activity, String name, String text) {
        ((TextView) view(activity, name)).setText(text);
    }

    /** The showing dialog, once one of the given class (simple name) is up. */
    public static Dialog awaitDialog(final String simpleName) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().equals(simpleName);
            }
        });
        // The latest dialog, which matched when the condition last held.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a verification code, other than the one given (null if none), mailed to the address. */
    public static String awaitMail(final String email, final String before) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String code = server.latestCode(email);
                // With before null, any code counts.
                return code != null && !code.equals(before);
            }
        });
        return server.latestCode(email);
    }

    /** Turns the main looper until the condition holds, or fails after 20 s. The looper clock stands still. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // With Duration.ZERO, each turn runs only tasks already due.
        await(condition, Duration.ZERO);
    }

    /** As await, the looper clock running on by tick each turn (so delayed work, e.g. the SDK's retries, runs). */
    public static void await(Callable<Boolean> condition, Duration tick) throws Exception {
        // Wall-clock limit of 20 s. The 20 ms sleep lets replies from other threads arrive between
        // turns.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; the game received " + codes());
    }

    public static void awaitCode(final int code) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Codes received earlier count too, so a code already received returns at once.
                return codes().contains(code);
            }
        });
    }

    /** Waits, the looper clock running on by 100 ms a turn, until the game has received exactly these codes. */
    public static void awaitCodes(Integer... codes) throws Exception {
        final List<Integer> expected = Arrays.asList(codes);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole list must match, in order. An extra or missing code never matches and
                // fails after 20 s.
                return codes().equals(expected);
            }
        }, Duration.ofMillis(100));
    }

    /** Waits until the game received the code n times in all. */
    public static void awaitCount(final int code, final int n) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(code) >= n;
            }
        });
    }

    public static int count(int code) {
        int n = 0;
        for (int c : codes()) {
            n += c == code ? 1 : 0;
        }
        return n;
    }

    /** Turns the main looper's clock on by the given seconds, a second at a time, letting replies in flight arrive. */
    public static void idle(long seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            // One second at a time, so delayed work due within the span runs in order, with
            // replies let in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle(50);
        }
    }

    /** Lets queued work and replies in flight arrive for a while (for checking that something does NOT happen). */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The result codes CallBackReceiver received, in order (it logs each one). */
    public static List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallBackReceiver result")) {
            // Each log message under this tag must be a number, or parseInt throws.
            codes.add(Integer.parseInt(item.msg));
        }
        return codes;
    }

    /** Records the answers a game call gets. */
    public static class Answers implements RastarCallback {
        /**
         * A CopyOnWriteArrayList, so answers added from another thread can be read while the test
         * iterates.
         */
        public final List<RastarResult> results = new CopyOnWriteArrayList<>();

        @Override
        public void onResult(RastarResult result) {
            results.add(result);
        }

        public List<Integer> codes() {
            List<Integer> codes = new ArrayList<>();
            for (RastarResult result : results) {
                codes.add(result.code);
            }
            return codes;
        }
    }
}
