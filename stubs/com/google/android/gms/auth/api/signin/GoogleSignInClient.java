// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): makes the Intent of the
// sign-in screen (SignInScreenStandIn) and signs out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, SignInScreenStandIn.class);
        intent.putExtra(SignInScreenStandIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        return intent;
    }

    /**
     * Returns an already finished, successful task, while the Play services sign-out task
     * completes asynchronously.
     */
    public Task<Void> signOut() {
        return new Task<>(true, null);
    }
}
