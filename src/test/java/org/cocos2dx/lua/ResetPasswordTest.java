/*
 * Runs the email reset-password flow up to the submit page and checks the code for a submit that
 * succeeds and for one whose server cannot be reached. The setup registers the email first, drops
 * the saved account so the next login shows the sign-in screen, then verifies a mailed code and
 * fills in the new password twice. Each test only clicks submit; the @After closes the screen.
 */
package org.cocos2dx.lua;

import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The email page's forgotten password: verify a mailed code, submit the new password. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * The email is registered in setup and reset in the tests, so the two steps must use the same
     * address.
     */
    private static final String EMAIL = "bob@example.com";
    private ActivityController<RSLoginActivity> screen;

    @Before
    public void openResetWithARegisteredEmail() throws Exception {
        GameHarness.startGameInitialized();
        LoginSteps.login();
        screen = LoginSteps.openSignIn();
        GameHarness.click(screen.get(), "rs_us_email_btn");
        // Registering logs the account in, hence the wait for 2001 before the screen closes.
        LoginSteps.register(screen.get(), EMAIL, "old12345");
        GameHarness.awaitCode(2001);
        LoginSteps.closeSignIn(screen);
        // Without a saved account, the next login opens the sign-in screen instead of logging in
        // by itself.
        LoginSteps.forgetSavedAccount();
        LoginSteps.login();
        screen = LoginSteps.openSignIn();
        GameHarness.click(screen.get(), "rs_us_email_btn");
        GameHarness.click(screen.get(), "rs_esi_forget_btn");
        GameHarness.type(screen.get(), "rs_et_reset_pwd_verify_email", EMAIL);
        // mailCode asks for a code with the get-code button and returns the code sent to this
        // email.
        GameHarness.type(screen.get(), "rs_et_reset_pwd_verify_code", LoginSteps.mailCode(screen.get(), "rs_btn_reset_pwd_verify_get_code", EMAIL));
        GameHarness.click(screen.get(), "rs_btn_reset_pwd_verify_next");
        // Lets the submit page come up before its fields are typed into.
        GameHarness.settle(500);
        GameHarness.type(screen.get(), "rs_et_reset_pwd_submit_pwd", "new12345");
        GameHarness.type(screen.get(), "rs_et_reset_pwd_submit_repeat", "new12345");
    }

    @After
    public void closeSignIn() throws Exception {
        LoginSteps.closeSignIn(screen);
    }

    @Test
    public void submittingTheNewPasswordIs8001() throws Exception {
        GameHarness.click(screen.get(), "rs_btn_reset_pwd_submit_submit");
        GameHarness.awaitCode(8001);
    }

    @Test
    public void serverUnreachableOnSubmitIs8002() throws Exception {
        // A loopback port the test expects nothing to answer on, so the submit request fails and
        // the game gets 8002.
        ApiUrls.PWD_EMAIL_URL = "http://127.0.0.1:1/user/change_pwd_email";
        GameHarness.click(screen.get(), "rs_btn_reset_pwd_submit_submit");
        GameHarness.awaitCode(8002);
    }
}
