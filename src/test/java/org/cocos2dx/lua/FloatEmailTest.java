/*
 * Walks the float window's email screens end to end against the test server, which records each
 * code it mails so that awaitMail can read it. A first bind with a wrong code must show the error
 * tip before the right code binds with 2007. Reopening the email screen then shows
 * EmailManagerFragment, whose unbind path verifies the old address, rejects a wrong code and
 * allows a second code request after going back. A new address is then bound for a second 2007,
 * and the password change rejects mismatched entries before succeeding with 8001.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindEmailFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindSuccessFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.EmailManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FloatEmailTest {

    @Test
    public void bindEmailThenChangeItAndThePassword() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        RastarSDKPoxy.getInstance().openFlowWindow(RSFunctionViewType.RSEmailTypeBind);
        FragmentActivity window = FloatSteps.openedFloatWindow(game);
        assertTrue(FloatSteps.screen(window) instanceof BindEmailFragment);

        // With before set to null, any code mailed to the address is accepted; code + "1" then
        // differs from it and must be rejected.
        String code = requestCode(window, "old@example.com", null);
        bindEmail(window, code + "1");
        FloatSteps.awaitText(window, "rs_be_exist_tip_tv", "Wrong verification code");
        bindEmail(window, code);
        GameHarness.awaitCode(2007);
        assertTrue(FloatSteps.screen(window) instanceof BindSuccessFragment);

        // bound now: the email screen manages the address
        RastarSDKPoxy.getInstance().openFlowWindow(RSFunctionViewType.RSEmailTypeBind);
        window = FloatSteps.openedFloatWindow(game);
        assertTrue(FloatSteps.screen(window) instanceof EmailManagerFragment);
        GameHarness.click(window, "rs_ba_email_unbind_ly");
        GameHarness.click(window, "rs_cbe_get_vcode_btn");
        // Passing the bind code as before makes awaitMail wait for a different code, so the fresh
        // code for the unbind check is read rather than the old one.
        String oldCode = GameHarness.awaitMail("old@example.com", code);
        GameHarness.type(window, "rs_cbe_input_vcode_etv", oldCode + "1");
        GameHarness.click(window, "rs_cbe_next_btn");
        FloatSteps.awaitText(window, "rs_cbe_incorrect_tip_tv", "Wrong verification code");
        GameHarness.type(window, "rs_cbe_input_vcode_etv", oldCode);
        GameHarness.click(window, "rs_cbe_next_btn");
        FloatSteps.awaitScreen(window, BindEmailFragment.class);
        // back on the old address's page before its countdown ends, a code can be asked for again
        GameHarness.click(window, "rs_be_back_btn");
        GameHarness.click(window, "rs_cbe_get_vcode_btn");
        // Waiting for a code other than oldCode shows that the second request mailed a new one.
        oldCode = GameHarness.awaitMail("old@example.com", oldCode);
        GameHarness.type(window, "rs_cbe_input_vcode_etv", oldCode);
        GameHarness.click(window, "rs_cbe_next_btn");
        FloatSteps.awaitScreen(window, BindEmailFragment.class);
        bindEmail(window, requestCode(window, "new@example.com", null));
        FloatSteps.awaitScreen(window, BindSuccessFragment.class);
        // Exactly two 2007 codes: one for the first bind and one for binding the new address.
        assertEquals(2, Collections.frequency(GameHarness.codes(), 2007));

        // back on the account screen, the bound email leads to its manager and the password change
        GameHarness.click(window, "rs_bs_return_btn");
        GameHarness.click(window, "rs_ba_email_ly");
        GameHarness.click(window, "rs_ba_email_change_pwd_ly");
        GameHarness.type(window, "rs_eprep_pwd_etv", "secret2");
        GameHarness.type(window, "rs_eprep_pwd_repeat_etv", "secret3");
        GameHarness.click(window, "rs_eprep_confirm_btn");
        assertEquals(GameHarness.string(window, "rastar_sdk_two_times_password_no_match"),
                ((TextView) GameHarness.view(window, "rs_eprep_tips_tv")).getText().toString());
        GameHarness.type(window, "rs_eprep_pwd_repeat_etv", "secret2");
        GameHarness.click(window, "rs_eprep_confirm_btn");
        GameHarness.awaitCode(8001);
        assertTrue(FloatSteps.screen(window) instanceof BindSuccessFragment);
    }

    /**
     * Types the address, asks for a code, and returns the newest code mailed to that address that
     * differs from before.
     */
    private static String requestCode(FragmentActivity window, String email, String before) throws Exception {
        GameHarness.type(window, "rs_be_input_email_etv", email);
        GameHarness.click(window, "rs_be_get_vcode_btn");
        return GameHarness.awaitMail(email, before);
    }

    /**
     * Fills in the code and password and taps bind without waiting; callers wait on the tip text,
     * the result code or the screen.
     */
    private static void bindEmail(FragmentActivity window, String code) throws Exception {
        GameHarness.type(window, "rs_be_input_vcode_etv", code);
        GameHarness.type(window, "rs_be_input_pwd_etv", "secret1");
        GameHarness.click(window, "rs_be_binding_btn");
    }
}
