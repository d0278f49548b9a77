/*
 * Checks that, once the game has finished init, the SDK proxy's getters answer with the ini's app
 * values and with the device's secure-settings ID.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.cocos2dx.sdk.RastarSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GettersTest {

    @Test
    public void gettersAnswerFromTheIniAndTheDevice() throws Exception {
        // The ANDROID_ID is written before the game starts so that getSDKDeviceId, asserted last,
        // can be compared with this exact value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5e1f00d2c3b4a596");
        GameHarness.startGameInitialized();
        RastarSDKPoxy sdk = RastarSDKPoxy.getInstance();

        // The app key is compared with RastarSDK's constant rather than a literal, so the test
        // follows that constant if it changes.
        assertEquals(RastarSDK.APP_KEY, sdk.getAppKey());
        assertEquals("1001", sdk.getAppID());
        assertEquals("101", sdk.getCCHID());
        assertEquals("1", sdk.getMDID());
        assertEquals("2.1.4", sdk.getSDKVersion());
        assertEquals("5e1f00d2c3b4a596", sdk.getSDKDeviceId());
    }
}
