/*
 * With auto-login on, a first login yields a verified token and a uid. A second login must then
 * yield a different token for the same uid, without starting any screen for a result.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void autoLoginIsGuestFirstThenSilentWithTheSavedAccount() throws Exception {
        GameHarness.startGameInitialized();
        LoginSteps.setAutoLogin(true);
        LoginSteps.login();
        String guestToken = LoginSteps.awaitVerifiedToken();
        String uid = RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUid();

        ShadowLog.clear();
        LoginSteps.login();
        assertNotEquals(guestToken, LoginSteps.awaitVerifiedToken());
        assertEquals(uid, RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUid());
        // A null here means the second login opened nothing that waits for a result, so it stayed
        // silent.
        assertNull(shadowOf(GameHarness.game.get()).getNextStartedActivityForResult());
    }
}
