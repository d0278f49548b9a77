/*
 * Walks the Facebook share paths and the code each one sends back. A link, image or video share
 * ends with 3001 when the share screen answers OK and with 3003 when it is cancelled. A share of
 * type 9 gets 3002 without any screen, and the generic share call behaves like the link share. A
 * live Facebook token adds a sign-in step whose cancel also gives 3003, and a share started from
 * Lua through MyShare delivers its result to the Lua callback ID.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.share.model.ShareContent;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;

import myshare.MyShare;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

    @Test
    public void shareScreenAnswersReachTheGame() throws Exception {
        AppActivity game = GameHarness.startGameInitialized();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        RastarCallback receiver = game.getRastarSDK().getRastarCallback();

        sdk.shareToFacebook(game, Uri.parse("https://example.com/event"), 1, receiver);
        Intent shareScreen = TrackSteps.answerFacebookScreen(game, Activity.RESULT_OK);
        assertEquals("https://example.com/event", shareScreen.getStringExtra(ShareContent.EXTRA_LINK_URL));
        sdk.shareToFacebook(game, Uri.parse("file:///sdcard/shot.png"), 2, receiver);
        TrackSteps.answerFacebookScreen(game, Activity.RESULT_CANCELED);
        sdk.shareToFacebook(game, Uri.parse("file:///sdcard/clip.mp4"), 3, receiver);
        TrackSteps.answerFacebookScreen(game, Activity.RESULT_OK);
        sdk.shareToFacebook(game, Uri.parse("https://example.com"), 9, receiver);
        // No screen is answered for type 9; settling lets its 3002 arrive before the next share
        // starts.
        GameHarness.settle(100);
        sdk.share(game, new RSShareLinkContent.Builder().setLinkUri(Uri.parse("https://example.com")).build(), "FACEBOOK", receiver);
        TrackSteps.answerFacebookScreen(game, Activity.RESULT_OK);
        assertEquals(Arrays.asList(1001, 3001, 3003, 3001, 3002, 3001), GameHarness.codes());

        // with a live Facebook token the share signs in to Facebook first: cancelling that sign-in gives 3003
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb1", Collections.<String>emptySet(), new Date(System.currentTimeMillis() + 3600000)));
        sdk.shareToFacebook(game, Uri.parse("https://example.com/event"), 1, receiver);
        TrackSteps.answerFacebookScreen(game, Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList(1001, 3001, 3003, 3001, 3002, 3001, 3003), GameHarness.codes());
        // The cancelled sign-in must leave no screen pending for a result.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        // Clearing the token keeps the Lua share below on the path without sign-in.
        AccessToken.setCurrentAccessToken(null);

        MyShare.initApp("");
        // Passes Lua callback ID 7, a JSON body with type 4 and a link, and the platform name. The
        // result reaches Lua as callLuaFunctionWithString on ID 7, with the code, data and message
        // joined by " | ".
        MyShare.shareToPlatform(7, "{\"type\":\"4\",\"url\":\"https://example.com/event\"}", "Facebook");
        TrackSteps.answerFacebookScreen(game, Activity.RESULT_OK);
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.toString(),
                Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(7, code=3001 | data={\"postId\":\"post1\"} | msg=Share to facebook success)"));
    }
}
