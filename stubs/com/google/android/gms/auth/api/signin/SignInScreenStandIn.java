// Stand-in for Google Sign-In's account picker screen (com.google.android.gms.auth.api.signin): the Activity that
// GoogleSignInClient.getSignInIntent() targets. It is started for result; whoever plays it (a run or a test) answers
// RESULT_CANCELED to cancel, or a result Intent carrying EXTRA_ID_TOKEN, EXTRA_ID (the account's id) and
// EXTRA_DISPLAY_NAME.
// The start Intent carries EXTRA_SERVER_CLIENT_ID (the id passed to requestIdToken).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class SignInScreenStandIn extends Activity {

    public static final String EXTRA_ID_TOKEN = "gms_standin_id_token";
    public static final String EXTRA_ID = "gms_standin_id";
    public static final String EXTRA_DISPLAY_NAME = "gms_standin_display_name";
    public static final String EXTRA_SERVER_CLIENT_ID = "gms_standin_server_client_id";
}
