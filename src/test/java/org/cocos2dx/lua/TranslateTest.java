/*
 * Checks the game's translation calls end to end: once the game is initialised, it asks through
 * RastarSDKPoxy to translate, detect and list languages, giving each request its own
 * GameHarness.Answers collector. After all three have answered, it checks each reply's code and
 * data. It then starts the translator again with another key and checks that a refused listing
 * reaches the game as an error code.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.module.translate.TranslateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void translateDetectAndLanguagesAnswerTheGame() throws Exception {
        GameHarness.startGameInitialized();
        final GameHarness.Answers translated = new GameHarness.Answers();
        final GameHarness.Answers detected = new GameHarness.Answers();
        final GameHarness.Answers languages = new GameHarness.Answers();
        RastarSDKPoxy.getInstance().translateText("en", "ko", "Good morning", translated);
        RastarSDKPoxy.getInstance().detectText("안녕하세요", detected);
        RastarSDKPoxy.getInstance().supportLanguage(languages);
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until each of the three collectors holds at least one answer; the three
                // requests may finish in any order.
                return !translated.results.isEmpty() && !detected.results.isEmpty() && !languages.results.isEmpty();
            }
        });
        // Waiting a little longer lets a late duplicate answer arrive, so the check that the
        // language listing answered exactly once can catch it.
        GameHarness.settle(300);

        // The answer's text form joins code, data and msg with " | ", so this one check covers all
        // three fields.
        assertEquals("code=200 | data=[ko] Good morning | msg=Translate text success", translated.results.get(0).toString());
        assertEquals("ko", detected.results.get(0).data);
        assertEquals(1, languages.results.size());
        assertEquals(200, languages.results.get(0).code);
        // The reply data is passed as the failure message, so a mismatch shows the whole listing
        // that came back.
        assertTrue(languages.results.get(0).data, languages.results.get(0).data.startsWith("{\"languages\":[{\"language\":\"ar\"}"));

        // a key Google refuses: its error reply has no data, and the game is told so
        TranslateManager.getInstance().init("{\"key\":\"revoked\"}");
        final GameHarness.Answers refused = new GameHarness.Answers();
        RastarSDKPoxy.getInstance().supportLanguage(refused);
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refused.results.isEmpty();
            }
        });
        assertEquals(400, refused.results.get(0).code);
    }
}
