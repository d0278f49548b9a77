package org.cocos2dx.lua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.SignInScreenStandIn;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatBindGoogleTest {

    @Test
    public void bindingGoogleFromTheAccountScreenGives2007AndTheSuccessScreen() throws Exception {
        AppActivity game = FloatSteps.guestLogin();
        FloatSteps.window(game, "rs_fl_logo_btn").performClick();
        FragmentActivity window = FloatSteps.openedFloatWindow(game);
        FloatSteps.click(window, "rs_ba_google_ly");
        Intent signIn = FloatSteps.awaitStartedForResult(window).intent;
        shadowOf(window).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(SignInScreenStandIn.EXTRA_ID_TOKEN, "google-token-1")
                .putExtra(SignInScreenStandIn.EXTRA_DISPLAY_NAME, "Gina"));
        GameHarness.awaitCode(2007);
        assertTrue(FloatSteps.screen(window) instanceof BindSuccessFragment);
        assertTrue(RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getBind_info().isGoogle_play());
    }
}
