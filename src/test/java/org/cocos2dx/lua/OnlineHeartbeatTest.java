package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineHeartbeatTest {

    @Test
    public void enterGameBeatsEvery40SecondsAndResyncsTimeOn1002() throws Exception {
        GameHarness.startLoggedIn();
        RastarSDKPoxy.getInstance().roleEnterGame(TrackSteps.role("5"));
        // awaitCollected blocks until the first online_data record is in. That record carries the
        // logged-in account's openid.
        assertEquals("100001", TrackSteps.awaitCollected("/log/online_data", 1).get(0).params.get("openid"));
        GameHarness.settle(500);

        // The interval counts from roleEnterGame on the looper clock. No beat arrives at 39 s, and
        // the first arrives at 40 s.
        passSeconds(39);
        assertEquals(0, TrackSteps.collected("/log/online_hole_data").size());
        passSeconds(1);
        TrackSteps.awaitCollected("/log/online_hole_data", 1);
        passSeconds(40);
        List<ServerStandIn.Record> beats = TrackSteps.awaitCollected("/log/online_hole_data", 2);
        // The second beat's ar field must end with the role argument 5.
        assertTrue(beats.get(1).params.get("ar").matches("101\\|1001\\|\\w+\\|5"));

        // the server's clock runs an hour ahead: the next beat gets 1002, the SDK asks the server time and beats again
        GameHarness.server.clockAhead(3600 * 1000);
        passSeconds(40);
        beats = TrackSteps.awaitCollected("/log/online_hole_data", 4);
        // The tm field jumps by about the hour the server clock moved, e.g. 3600 between beats 3
        // and 4. The range allows 10 s below and under 60 s above.
        long skew = Long.parseLong(beats.get(3).params.get("tm")) - Long.parseLong(beats.get(2).params.get("tm"));
        assertTrue("tm moved by " + skew, skew >= 3590 && skew < 3660);
        // The time resync does not restart the online session, so there is still only one
        // online_data report.
        assertEquals(1, TrackSteps.collected("/log/online_data").size());

        // the clock runs off again and the time server is gone: the beat is tried three times, the next 40 s later
        ApiUrls.TIMESTAMP_URL = CoreSteps.deadUrl("/user/timestamp");
        GameHarness.server.clockAhead(2 * 3600 * 1000);
        passSeconds(40);
        // Beats 5 to 7 are the three tries. The count must still be 7 after the settle, so no
        // fourth try follows.
        TrackSteps.awaitCollected("/log/online_hole_data", 7);
        GameHarness.settle(1000);
        assertEquals(7, TrackSteps.collected("/log/online_hole_data").size());
    }

    @Test
    public void onlineInitGivesUpAfterThreeTries() throws Exception {
        GameHarness.startLoggedIn();
        // the server's clock is an hour behind and its time unreachable: each try gets 1002 and no time
        ApiUrls.TIMESTAMP_URL = CoreSteps.deadUrl("/user/timestamp");
        // A negative offset puts the server's clock behind.
        GameHarness.server.clockAhead(-3600 * 1000);
        RastarSDKPoxy.getInstance().roleEnterGame(TrackSteps.role("5"));
        TrackSteps.awaitCollected("/log/online_data", 3);
        GameHarness.settle(1000);
        // No fourth try follows the third, so online init has given up.
        assertEquals(3, TrackSteps.collected("/log/online_data").size());

        // the online data address answers success with no data
        ApiUrls.ONLINE_DATA_URL = GameHarness.server.url("/log/online_data_blank");
        RastarSDKPoxy.getInstance().roleEnterGame(TrackSteps.role("5"));
        TrackSteps.awaitCollected("/log/online_data_blank", 3);
        GameHarness.settle(1000);
        // A success reply with no data counts as a failed try, so there are again exactly three.
        assertEquals(3, TrackSteps.collected("/log/online_data_blank").size());
    }

    private static void passSeconds(int seconds) throws Exception {
        // idleFor runs delayed tasks on the looper clock, so 40 s beats need no real waiting. The
        // settle then leaves time for the requests they start to be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        GameHarness.settle(300);
    }
}
