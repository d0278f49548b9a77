package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;
import com.solrotra.sdk.standin.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Shared steps of the tracking, share and community tests. */
public class TrackSteps {

    /** Starts the game and logs in as a guest through the sign-in screen (2001). */
    public static AppActivity startLoggedIn() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        login(game);
        return game;
    }

    /** Logs in as a guest through the sign-in screen the game was shown (2001). */
    public static void login(AppActivity game) throws Exception {
        RastarSDKPoxy.getInstance().userLogin();
        GameHarness.settle(100);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        Activity login = Robolectric.buildActivity(RSLoginActivity.class, started.intent).setup().get();
        login.findViewById(login.getResources().getIdentifier("rs_us_guest_btn", "id", login.getPackageName())).performClick();
        GameHarness.awaitCode(2001);
        shadowOf(game).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    /** Plays the Facebook screen (share or login) the game was shown: answers it with resultCode (a post id on RESULT_OK). */
    public static void answerFacebookScreen(AppActivity game, int resultCode) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(game).receiveResult(started.intent, resultCode, new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "post1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records the answers a game call gets. */
    public static class Answers implements RastarCallback {
        public final List<RastarResult> results = new CopyOnWriteArrayList<>();

        @Override
        public void onResult(RastarResult result) {
            results.add(result);
        }
    }

    public static RoleInfo role(String level) {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(level);
        role.setServerId("s1");
        role.setServerName("Server One");
        return role;
    }

    /** Waits until the server has received count collect requests at this path, and returns them. */
    public static List<ServerStandIn.Record> awaitCollected(final String path, final int count) throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected(path).size() >= count;
            }
        });
        return collected(path);
    }

    /** The collect requests the server received at this path (e.g. "/log/role_log"). */
    public static List<ServerStandIn.Record> collected(String path) {
        List<ServerStandIn.Record> records = new ArrayList<>();
        for (ServerStandIn.Record record : GameHarness.server.collected()) {
            if (record.path.equals(path)) {
                records.add(record);
            }
        }
        return records;
    }
}
