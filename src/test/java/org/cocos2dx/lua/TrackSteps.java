package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;

import com.solrotra.sdk.oversea.na.module.collect.entity.RoleInfo;
import com.solrotra.sdk.standin.ServerStandIn;

import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the tracking, share and community tests. */
public class TrackSteps {

    /** Plays the Facebook screen (share or login) the game was shown: answers it with resultCode (a post id on RESULT_OK). */
    public static Intent answerFacebookScreen(AppActivity game, int resultCode) {
        // Runs the posted main-thread work so the screen's start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This takes the intent off Robolectric's queue, so each started screen is answered once.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // The post id goes with every answer; answeredFailure never reads the data on
        // RESULT_CANCELED.
        shadowOf(game).receiveResult(started.intent, resultCode, new Intent().putExtra(FacebookActivity.EXTRA_POST_ID, "post1"));
        // Lets the result's callbacks run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /**
     * Every field but the level is fixed.
     */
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
                // The wait ends at count or more, and all records at this path are returned, even
                // beyond count.
                return collected(path).size() >= count;
            }
        });
        return collected(path);
    }

    /** The collect requests the server received at this path (e.g. "/log/role_log"). */
    public static List<ServerStandIn.Record> collected(String path) {
        List<ServerStandIn.Record> records = new ArrayList<>();
        for (ServerStandIn.Record record : GameHarness.server.collected()) {
            // Matches the exact path and keeps the order of the server's list.
            if (record.path.equals(path)) {
                records.add(record);
            }
        }
        return records;
    }
}
