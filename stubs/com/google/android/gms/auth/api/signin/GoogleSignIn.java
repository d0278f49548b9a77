// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): gives the client and reads the
// sign-in screen's answer. The answer is the result Intent of SignInScreenStandIn, filled by whoever plays that
// screen (a run or a test): extras SignInScreenStandIn.EXTRA_ID_TOKEN and EXTRA_DISPLAY_NAME; it is successful when
// an id token is present.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(SignInScreenStandIn.EXTRA_ID_TOKEN);
        if (TextUtils.isEmpty(idToken)) {
            return new Task<>(false, null);
        }
        return new Task<>(true,
                new GoogleSignInAccount(idToken, data.getStringExtra(SignInScreenStandIn.EXTRA_DISPLAY_NAME)));
    }
}
