// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): gives the client and reads the
// sign-in screen's answer. The answer is the result Intent of SignInScreenStandIn, filled by whoever plays that
// screen (a run or a test): extras SignInScreenStandIn.EXTRA_ID_TOKEN, EXTRA_ID and EXTRA_DISPLAY_NAME; it is
// successful when an id token is present. userOf(idToken) is what Google tells a server that checks an id token.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {

    private static final Map<String, String[]> USERS = Collections.synchronizedMap(new HashMap<String, String[]>());

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(SignInScreenStandIn.EXTRA_ID_TOKEN);
        // No id token means failure here; Google Sign-In succeeds with a null token if none was
        // requested.
        if (TextUtils.isEmpty(idToken)) {
            return new Task<>(false, null);
        }
        String name = data.getStringExtra(SignInScreenStandIn.EXTRA_DISPLAY_NAME);
        USERS.put(idToken, new String[]{data.getStringExtra(SignInScreenStandIn.EXTRA_ID), name == null ? "" : name});
        return new Task<>(true, new GoogleSignInAccount(idToken, name));
    }

    /** {account id, display name} of the account the id token was issued to; null for a token never issued. */
    public static String[] userOf(String idToken) {
        return USERS.get(idToken);
    }
}
