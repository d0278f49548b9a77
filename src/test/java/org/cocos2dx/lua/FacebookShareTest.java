package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;

import myshare.MyShare;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @Test
    public void shareScreenAnswersReachTheGame() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        RastarCallback receiver = game.getRastarSDK().getRastarCallback();

        sdk.shareToFacebook(game, Uri.parse("https://example.com/event"), 1, receiver);
        TrackSteps.answerShareScreen(game, Activity.RESULT_OK);
        sdk.shareToFacebook(game, Uri.parse("file:///sdcard/shot.png"), 2, receiver);
        TrackSteps.answerShareScreen(game, Activity.RESULT_CANCELED);
        sdk.shareToFacebook(game, Uri.parse("file:///sdcard/clip.mp4"), 3, receiver);
        TrackSteps.answerShareScreen(game, Activity.RESULT_OK);
        sdk.shareToFacebook(game, Uri.parse("https://example.com"), 9, receiver);
        GameHarness.settle(100);
        sdk.share(game, new RSShareLinkContent.Builder().setLinkUri(Uri.parse("https://example.com")).build(), "FACEBOOK", receiver);
        TrackSteps.answerShareScreen(game, Activity.RESULT_OK);
        assertEquals(Arrays.asList(1001, 3001, 3003, 3001, 3002, 3001), GameHarness.codes());

        MyShare.initApp("");
        MyShare.shareToPlatform(7, "{\"type\":\"4\",\"url\":\"https://example.com/event\"}", "Facebook");
        TrackSteps.answerShareScreen(game, Activity.RESULT_OK);
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.toString(),
                Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(7, code=3001 | data={\"postId\":\"post1\"} | msg=Share to facebook success)"));
    }
}
