package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.standin.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the host's part for the tests and the start: the server stand-in, the game's AppActivity under Robolectric,
 * and the main looper turning while the SDK's requests travel.
 */
public class GameHarness {

    public static ServerStandIn server;
    public static ActivityController<AppActivity> game;

    /** Starts the server stand-in, points the SDK at it and starts the game, which inits the SDK. */
    public static AppActivity startGame() throws Exception {
        server = ServerStandIn.start();
        server.pointApiUrlsHere();
        game = Robolectric.buildActivity(AppActivity.class).setup();
        return game.get();
    }

    /** Starts the game and waits for the SDK's init result 1001. */
    public static AppActivity startGameInitialized() throws Exception {
        AppActivity activity = startGame();
        awaitCode(1001);
        return activity;
    }

    /** Turns the main looper until the condition holds, or fails after 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
                return codes().contains(code);
            }
        });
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
            codes.add(Integer.parseInt(item.msg));
        }
        return codes;
    }
}
