package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.sp.SPHelper;
import com.solrotra.sdk.oversea.na.module.user.activity.RSLoginActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The login area's steps: the game's Lua login call, the sign-in screen it opens and the answers it gets. */
public class LoginSteps {

    /**
     * Lua callback ids passed to sdkLogin; awaitVerifiedToken looks for the calls made to VERIFY.
     */
    public static final int VERIFY = 11, CANCEL = 12;

    /** What Lua's login starts (AppActivity.sdkLogin). */
    public static void login() {
        AppActivity.sdkLogin("g1", VERIFY, CANCEL);
    }

    /** The ini's autoLogin (read into SdkConfig.debugLog at init); the built SdkConfig field is public. */
    public static void setAutoLogin(boolean on) {
        RastarSdkCore.getInstance().getUserSession().debugLog = on;
    }

    /** Waits for the screen the game started for result and runs it. */
    public static ActivityController<RSLoginActivity> openSignIn() throws Exception {
        // Kept so closeSignIn hands the result back for this same request; the screen starts from
        // the game's own intent.
        signInRequest = GameHarness.startedForResult(GameHarness.game.get()).intent;
        ActivityController<RSLoginActivity> screen = Robolectric.buildActivity(RSLoginActivity.class, signInRequest).setup();
        GameHarness.settle(100);
        return screen;
    }

    private static Intent signInRequest;

    /** Hands the sign-in screen's result to the game, as Android does when the screen finishes. */
    public static void closeSignIn(ActivityController<RSLoginActivity> screen) throws Exception {
        // No sign-in screen is open, so there is nothing to hand back and a second call does
        // nothing.
        if (signInRequest == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(screen.get());
        shadowOf(GameHarness.game.get()).receiveResult(signInRequest, shadow.getResultCode(), shadow.getResultIntent());
        // Cleared so one result is handed over only once.
        signInRequest = null;
        GameHarness.settle(100);
    }

    /** Waits until the game's Lua verify callback got the token of the account the SDK holds, and returns it. */
    public static String awaitVerifiedToken() throws Exception {
        GameHarness.awaitCode(2001);
        GameHarness.settle(100);
        // The token the SDK holds after 2001; a Lua verify call must carry this same token.
        String token = RastarSdkCore.getInstance().getAccountInfo().getAccess_token();
        for (String call : Cocos2dxLuaJavaBridge.CALLS) {
            // A call reads callLuaFunctionWithString(11, {...}); the JSON lies between this prefix
            // and the closing bracket.
            String prefix = "callLuaFunctionWithString(" + VERIFY + ", ";
            if (call.startsWith(prefix)) {
                String sent = new JSONObject(call.substring(prefix.length(), call.length() - 1)).getString("token");
                if (sent.equals(token)) {
                    return token;
                }
            }
        }
        // No verify call carried the token; the message lists every bridge call.
        throw new AssertionError("Lua verify did not get " + token + ": " + Cocos2dxLuaJavaBridge.CALLS);
    }

    /** Waits for a toast with the given text. */
    public static void awaitToast(final String text) throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Clicks the screen's get-code button and waits for the new code the server mails to the email. */
    public static String mailCode(Activity screen, String button, String email) throws Exception {
        // The old code is read first, so awaitMail waits for a newer code instead of taking one
        // from an earlier mail.
        String old = GameHarness.server.latestCode(email);
        GameHarness.click(screen, button);
        return GameHarness.awaitMail(email, old);
    }

    /** On the email login screen: registers the email with a code from the server's mailbox. */
    public static void register(Activity screen, String email, String pwd) throws Exception {
        GameHarness.click(screen, "rs_btn_register_account");
        GameHarness.type(screen, "rs_et_email_register_email", email);
        GameHarness.type(screen, "rs_et_email_register_verification_code", mailCode(screen, "rs_btn_email_register_get_code", email));
        GameHarness.type(screen, "rs_et_email_register_pwd", pwd);
        ((CompoundButton) GameHarness.view(screen, "rs_cb_email_register_agreement")).setChecked(true);
        ((CompoundButton) GameHarness.view(screen, "rs_cb_email_register_private")).setChecked(true);
        GameHarness.click(screen, "rs_btn_email_register_register");
    }

    /** The app's data cleared (as after a reinstall): the saved account is gone, the server keeps it. */
    public static void forgetSavedAccount() {
        // Clears the saved rs_account_data preferences and the account in memory; the server's
        // account is untouched.
        new SPHelper("rs_account_data").clear();
        RastarSdkCore.getInstance().getUserSession().accountInfo = null;
    }
}
