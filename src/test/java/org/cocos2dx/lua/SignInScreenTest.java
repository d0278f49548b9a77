package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInScreenStandIn;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.agreement.AgreementDialog;
import com.solrotra.sdk.oversea.na.module.user.WelcomeDialog;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/** userLogin with no saved account (the ini's autoLogin=false): the sign-in screen and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {

    /**
     * The sign-in activity, opened in setup and closed after each test.
     */
    private ActivityController<RSLoginActivity> screen;

    @Before
    public void openSignIn() throws Exception {
        GameHarness.startGameInitialized();
        // Clears recorded Lua calls so later contains checks see only this test's calls.
        Cocos2dxLuaJavaBridge.CALLS.clear();
        LoginSteps.login();
        screen = LoginSteps.openSignIn();
    }

    /** The screen's result goes to the game as Android hands it on (the SDK's singletons outlive each test). */
    @After
    public void closeSignIn() throws Exception {
        LoginSteps.closeSignIn(screen);
    }

    @Test
    public void guestButtonLogsInAndShowsTheWelcome() throws Exception {
        // A guest login verifies its token, shows the WelcomeDialog, and finishes the screen with
        // RESULT_OK.
        GameHarness.click(screen.get(), "rs_us_guest_btn");
        LoginSteps.awaitVerifiedToken();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeDialog);
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        screen.get().onBackPressed();
        closeSignIn();
        // 2003 comes only after the closed screen's result reaches the game.
        GameHarness.awaitCode(2003);
        // The cancel callback gets an empty string.
        assertTrue(Cocos2dxLuaJavaBridge.CALLS.contains("callLuaFunctionWithString(" + LoginSteps.CANCEL + ", )"));
    }

    @Test
    public void facebookButtonLogsInWithTheFacebookAnswer_aReturningUserGetsHisAccount() throws Exception {
        String uid = facebookLogin("fbtoken");
        // The Facebook login marks the account as bound to Facebook and takes its name from the
        // answer.
        assertTrue(RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getBind_info().isFace_book());
        assertEquals("Ann", RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUname());

        // the same Facebook user on a device without the saved account, with the new token a sign-in gives
        closeSignIn();
        LoginSteps.forgetSavedAccount();
        // Starts the log afresh for the second login.
        ShadowLog.clear();
        LoginSteps.login();
        screen = LoginSteps.openSignIn();
        // Same Facebook id "fb1" with a different token must give back the same uid, so the server
        // matches the user by id, not by token.
        assertEquals(uid, facebookLogin("fbtoken2"));
    }

    private String facebookLogin(String token) throws Exception {
        GameHarness.click(screen.get(), "rs_us_facebook_btn");
        // answer feeds the screen the result of the Facebook activity it started.
        GameHarness.answer(screen.get(), Activity.RESULT_OK, new Intent()
                .putExtra(FacebookActivity.EXTRA_USER_ID, "fb1").putExtra(FacebookActivity.EXTRA_TOKEN, token)
                .putExtra(FacebookActivity.EXTRA_NAME, "Ann"));
        LoginSteps.awaitVerifiedToken();
        return RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUid();
    }

    @Test
    public void googleButtonLogsInWithTheSignInAnswer() throws Exception {
        GameHarness.click(screen.get(), "rs_us_google_btn");
        GameHarness.answer(screen.get(), Activity.RESULT_OK, new Intent()
                .putExtra(SignInScreenStandIn.EXTRA_ID_TOKEN, "gtoken").putExtra(SignInScreenStandIn.EXTRA_ID, "g1")
                .putExtra(SignInScreenStandIn.EXTRA_DISPLAY_NAME, "Bob"));
        LoginSteps.awaitVerifiedToken();
        // The Google login marks the account as bound to Google Play.
        assertTrue(RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getBind_info().isGoogle_play());
    }

    @Test
    public void cancelledGoogleSignInShowsTheCanceledTipAndStays() throws Exception {
        GameHarness.click(screen.get(), "rs_us_google_btn");
        // A cancelled sign-in carries no data.
        GameHarness.answer(screen.get(), Activity.RESULT_CANCELED, null);
        LoginSteps.awaitToast(GameHarness.string(GameHarness.game.get(), "rastar_sdk_user_canceled"));
        // The screen stays open, so the user can pick another login.
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void agreementComesFirstWhenAskedAndCancellingItCancelsTheLogin() throws Exception {
        RastarSdkCore.getInstance().getUserSession().floatWindowEnabled = true;  // the ini's autoShowLoinAgreement
        GameHarness.click(screen.get(), "rs_us_guest_btn");
        // With the agreement asked for, the guest button shows the AgreementDialog before any
        // login.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        ShadowDialog.getLatestDialog().cancel();
        GameHarness.settle(100);
        closeSignIn();
        GameHarness.awaitCode(2003);
        // Cancelling the agreement ends in 2003 and never in a login success.
        assertFalse(GameHarness.codes().contains(2001));
    }

    @Test
    public void agreementDialogShownAgainWithBothAgreementsAsksForBoth() throws Exception {
        // Shows the same dialog first for the user agreement only, then for both, to check that
        // the second show resets it.
        AgreementDialog dialog = new AgreementDialog(screen.get());
        dialog.setShowType(AgreementDialog.TYPE_USER);
        dialog.show();
        dialog.dismiss();
        dialog.setShowType(AgreementDialog.TYPE_ALL);
        dialog.show();
        View agree = GameHarness.view(dialog, "rs_btn_agreements_agree");
        // Agree stays disabled until both boxes are checked; the private box must be visible once
        // the user box is checked.
        assertFalse(agree.isEnabled());
        GameHarness.click(dialog, "rs_cb_agreements_user_check");
        assertTrue(GameHarness.view(dialog, "rs_cb_agreements_private_check").isShown());
        GameHarness.click(dialog, "rs_cb_agreements_private_check");
        assertTrue(agree.isEnabled());
        dialog.dismiss();
    }
}
