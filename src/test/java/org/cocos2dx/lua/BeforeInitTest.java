/*
 * Calls the share and translation entry points while init is still pending, then lets init finish.
 * Both shares must answer 3002 before the 1001 arrives, and the translation listener must receive
 * nothing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BeforeInitTest {

    @Test
    public void shareFailsAndTranslationStaysSilentBeforeInit() throws Exception {
        AppActivity game = GameHarness.startGameInitPending();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();
        GameHarness.Answers answers = new GameHarness.Answers();
        sdk.shareToFacebook(game, Uri.parse("https://example.com"), 1, game.getRastarSDK().getRastarCallback());
        sdk.share(game, new RSShareLinkContent.Builder().setLinkUri(Uri.parse("https://example.com")).build(), "FACEBOOK",
                game.getRastarSDK().getRastarCallback());
        sdk.translateText("en", "ko", "Good morning", answers);
        sdk.detectText("Good morning", answers);
        sdk.supportLanguage(answers);

        // Init is pointed at the server only after all the calls are made, so none of them can run
        // after init completes.
        ApiUrls.INIT_URL = GameHarness.server.url("/init");
        GameHarness.idle(2);
        GameHarness.awaitCode(1001);
        GameHarness.settle(300);
        // Order matters: the two share failures arrive before code 1001, and nothing is recorded
        // for the three translation calls.
        assertEquals(Arrays.asList(3002, 3002, 1001), GameHarness.codes());
        assertTrue(answers.results.isEmpty());
    }
}
