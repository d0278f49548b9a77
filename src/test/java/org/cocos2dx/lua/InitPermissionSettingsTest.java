/*
 * Follows a denied game-init permission through the settings dialog. The app-details settings
 * screen must be started with the SettingPermission request code. Its result, routed back through
 * the SDK, must trigger the permission request again, so that a grant completes init with 1001.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InitPermissionSettingsTest {

    @Test
    public void deniedPermissionGoesThroughSettingsAndTheRoutedResultAsksAgain() throws Exception {
        RastarSDKPoxy.getInstance().addGameInitPermissions(CoreSteps.cameraPermission());
        AppActivity game = GameHarness.startGame();
        GameHarness.click(GameHarness.awaitDialog("PermissionTipsDialog"), "rs_pit_confirm_btn");
        CoreSteps.answerPermissionRequest(game, false);

        GameHarness.click(GameHarness.awaitDialog("PermissionSettingsDialogAlt"), "rs_pis_go_setting_btn");
        // The next activity started for result is the settings screen that the dialog button
        // opened.
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(RSCallbackManagerImpl.RequestCodeOffset.SettingPermission.toRequestCode(), settings.requestCode);
        // A request code 0x100 above the settings one is not claimed by the SDK, so
        // onActivityResult returns false for it.
        assertFalse(RastarSDKPoxy.getInstance().onActivityResult(settings.requestCode + 0x100, Activity.RESULT_OK, null));

        // back from the settings screen: RSCallbackManager routes the result to the permission request again
        shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // Settle lets the routed result reach the permission request before it is answered.
        GameHarness.settle(100);
        CoreSteps.answerPermissionRequest(game, true);
        GameHarness.awaitCodes(1001);
    }
}
