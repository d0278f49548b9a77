/*
 * Drives the email page of the sign-in screen from a started game, and each test begins on that
 * page. registerAndReopen creates an account, closes the screen, drops the saved account and
 * clears the logs before reopening, so the next login must go through the page again. The screen
 * is closed after every test, even when the test already closed it itself.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The sign-in screen's email page: register, login with password or with a mailed code, input checks. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {

    /**
     * One address shared by the register and login steps, so a login finds the account just
     * registered.
     */
    private static final String EMAIL = "ann@example.com";
    private ActivityController<RSLoginActivity> screen;

    @Before
    public void openEmailLogin() throws Exception {
        GameHarness.startGameInitialized();
        openEmailPage();
    }

    private void openEmailPage() throws Exception {
        LoginSteps.login();
        screen = LoginSteps.openSignIn();
        // Moves from the opened sign-in screen to its email page.
        GameHarness.click(screen.get(), "rs_us_email_btn");
    }

    /** Registers EMAIL, then starts again on a device without the saved account. */
    private String registerAndReopen() throws Exception {
        LoginSteps.register(screen.get(), EMAIL, "pw123456");
        LoginSteps.awaitVerifiedToken();
        // Read before the screen closes and the account is dropped, while the core still holds the
        // registered user.
        String uid = RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUid();
        LoginSteps.closeSignIn(screen);
        LoginSteps.forgetSavedAccount();
        ShadowLog.clear();
        openEmailPage();
        return uid;
    }

    @After
    public void closeSignIn() throws Exception {
        LoginSteps.closeSignIn(screen);
    }

    @Test
    public void registerThenLoginWithPassword() throws Exception {
        String uid = registerAndReopen();
        // After this toggle the page takes a password; the wrong-password test presses it again to
        // get the verification-code field.
        GameHarness.click(screen.get(), "rs_btn_change_login_type");
        GameHarness.type(screen.get(), "rs_esi_email_etv", EMAIL);
        GameHarness.type(screen.get(), "rs_esi_pwd_etv", "pw123456");
        GameHarness.click(screen.get(), "rs_esi_sign_in_btn");
        LoginSteps.awaitVerifiedToken();
        assertEquals(uid, RastarSdkCore.getInstance().getAccountInfo().getUserDetail().getUid());
        LoginSteps.closeSignIn(screen);
        assertEquals(Collections.singletonList(2001), GameHarness.codes());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenAMailedCodeLogsIn() throws Exception {
        registerAndReopen();
        GameHarness.click(screen.get(), "rs_btn_change_login_type");
        GameHarness.type(screen.get(), "rs_esi_email_etv", EMAIL);
        GameHarness.type(screen.get(), "rs_esi_pwd_etv", "wrong");
        GameHarness.click(screen.get(), "rs_esi_sign_in_btn");
        LoginSteps.awaitToast("Wrong password or code");
        // A rejected password sends the game no code at all; only the toast reports it.
        assertEquals(Collections.emptyList(), GameHarness.codes());

        GameHarness.click(screen.get(), "rs_btn_change_login_type");
        GameHarness.type(screen.get(), "rs_esi_email_etv", EMAIL);
        GameHarness.type(screen.get(), "rs_et_verification_code", LoginSteps.mailCode(screen.get(), "rs_ecsi_get_code_btn", EMAIL));
        GameHarness.click(screen.get(), "rs_esi_sign_in_btn");
        LoginSteps.awaitVerifiedToken();
    }

    @Test
    public void emptyOrMalformedEmailGivesTheTipAndSendsNothing() throws Exception {
        String tip = GameHarness.string(GameHarness.game.get(), "rastar_sdk_email_incorrect_tips");
        // The first click comes with the email field empty and the second with an address lacking
        // an @; each must raise its own toast.
        GameHarness.click(screen.get(), "rs_esi_sign_in_btn");
        GameHarness.type(screen.get(), "rs_esi_email_etv", "ann.example.com");
        GameHarness.click(screen.get(), "rs_ecsi_get_code_btn");
        GameHarness.settle(500);
        // Two toasts, one per rejected attempt; the tip must be among them, and no code may reach
        // the server for that address.
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
        LoginSteps.awaitToast(tip);
        assertNull(GameHarness.server.latestCode("ann.example.com"));
        // Only the 1001 seen at start remains, because rejected input sends the game no code.
        assertEquals(Collections.singletonList(1001), GameHarness.codes());
    }

    @Test
    public void registerPageTellsTheKeyboardItsEmailAndPasswordFields() throws Exception {
        GameHarness.click(screen.get(), "rs_btn_register_account");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, keyboardType("rs_et_email_register_email"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, keyboardType("rs_et_email_register_pwd"));
    }

    /** The class and variation the field hands the keyboard. */
    private int keyboardType(String name) {
        EditorInfo info = new EditorInfo();
        GameHarness.view(screen.get(), name).onCreateInputConnection(info);
        // Keeps the class and variation bits and drops the flags. An email field reporting 0x80021
        // (text, email address, no suggestions) gives 0x21, which equals TYPE_CLASS_TEXT |
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
        return info.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
    }
}
