// Stand-in for the Facebook SDK (com.facebook): the Facebook login/share screen. It is started for result and
// draws nothing; whoever plays it (a run or a test) returns the answer: RESULT_CANCELED to cancel, or RESULT_OK
// with these extras (EXTRA_ERROR set means the screen failed).
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class FacebookActivity extends Activity {
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_FIRST_NAME = "com.facebook.first_name";
    public static final String EXTRA_LAST_NAME = "com.facebook.last_name";
    public static final String EXTRA_MIDDLE_NAME = "com.facebook.middle_name";
    public static final String EXTRA_NAME = "com.facebook.name";
    public static final String EXTRA_POST_ID = "com.facebook.post_id";
    public static final String EXTRA_ERROR = "com.facebook.error";

    // reads a cancel or an error from the screen's answer and tells the callback; false when the answer is a success
    public static boolean answeredFailure(int resultCode, Intent data, FacebookCallback<?> callback) {
        if (resultCode == RESULT_CANCELED) {
            callback.onCancel();
        } else if (data.getStringExtra(EXTRA_ERROR) != null) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
        } else {
            return false;
        }
        return true;
    }
}
