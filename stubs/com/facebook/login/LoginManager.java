// Stand-in for the Facebook SDK (com.facebook.login): starts the Facebook screen for a login and reads its answer.
// userOf(token) is what Facebook tells a server that asks who a token was issued to.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoginManager {
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
    private static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static LoginManager instance = null;
    private static final Map<String, String[]> USERS = Collections.synchronizedMap(new HashMap<String, String[]>());

    private Set<String> permissions = new HashSet<>();

    private LoginManager() {}

    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
            return instance;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (!FacebookActivity.answeredFailure(resultCode, data, callback)) {
                    String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
                    String name = data.getStringExtra(FacebookActivity.EXTRA_NAME);
                    // The token is granted exactly the permissions the last login asked for; the
                    // Facebook SDK takes the granted set from the login's answer instead.
                    AccessToken accessToken = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN), userId,
                            permissions, new Date(System.currentTimeMillis() + TOKEN_LIFETIME));
                    AccessToken.setCurrentAccessToken(accessToken);
                    // Each issued token is remembered here, so userOf can tell a server who the
                    // token belongs to. The Facebook SDK has no such lookup.
                    USERS.put(accessToken.getToken(), new String[]{userId, name == null ? "" : name});
                    // The profile is built from the screen's extras and set at once; the Facebook
                    // SDK loads it from the Graph API.
                    Profile.setCurrentProfile(new Profile(data.getStringExtra(FacebookActivity.EXTRA_FIRST_NAME),
                            data.getStringExtra(FacebookActivity.EXTRA_MIDDLE_NAME),
                            data.getStringExtra(FacebookActivity.EXTRA_LAST_NAME),
                            name,
                            Uri.parse("https://www.facebook.com/" + userId)));
                    callback.onSuccess(new LoginResult(accessToken));
                }
                return true;
            }
        });
    }

    /** {user id, name} of the user the token was issued to; null for a token never issued. */
    public static String[] userOf(String token) {
        return USERS.get(token);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }
}
