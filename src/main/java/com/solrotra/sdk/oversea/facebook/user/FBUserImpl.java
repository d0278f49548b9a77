/*
 * Runs Facebook login and reports the outcome to a RastarCallback as a RastarResult. Code 2001
 * means success and carries JSON with the token, the user id and any profile fields; 2002 means
 * error and 2003 means cancel. When the singleton is built, its constructor registers a handler
 * with RSCallbackManager for the login request code. That handler sends matching activity results
 * to callbackManager, which drives the FacebookCallback installed by login. Each login call
 * installs that callback, logs out any earlier session, and then starts the read-permission login
 * on the UI thread.
 */
package com.solrotra.sdk.oversea.facebook.user;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.facebook.core.FacebookCoreBase;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class FBUserImpl extends FacebookCoreBase {

    private static final String TAG = "RSFBUserImpl : ";

    private static FBUserImpl instance = null;
    // 1. 设置登录回调
    private static final int loginRequestCode = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();

    static FBUserImpl getInstance() {
        synchronized (FBUserImpl.class) {
            if (instance == null) {
                instance = new FBUserImpl();
            }

            return instance;
        }
    }

    private FBUserImpl() {
        // Registered once, when the singleton is first built. The handler returns whatever
        // callbackManager.onActivityResult returns for the login request code.
        RSCallbackManager.getInstance().registerCallbackImpl(loginRequestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent intent) {
                return callbackManager.onActivityResult(loginRequestCode, resultCode, intent);
            }
        });
    }

    public void login(final Activity activity, final RastarCallback callback) {
        // 2. 初始化Callback
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleResult(loginResult);
            }

            public void handleResult(LoginResult loginResult) {
                // A success that carries no access token is reported as 2002, the same code that
                // onError uses.
                if (loginResult == null || loginResult.getAccessToken() == null) {
                    if (callback != null) {
                        callback.onResult(new RastarResult(2002, null, "Login facebook error: result data is null"));
                    }
                } else {
                    // With a null callback the success is dropped, and no profile lookup or
                    // tracker is started.
                    if (callback != null){
                        final AccessToken accessToken = loginResult.getAccessToken();
                        final Map<String,String> map = new HashMap<>();
                        map.put("access_token", accessToken.getToken());
                        map.put("id", accessToken.getUserId());

                        // The current profile may still be null at this point. In that case the
                        // else branch waits for a profile change rather than reporting without
                        // names.
                        Profile profile = Profile.getCurrentProfile();

                        if (profile != null) {
                            LogUtils.d(TAG + "updateCallback. profile != null");
                            LogUtils.d(TAG + "updateCallback. accessToken != null");
                            map.put("first_name",profile.getFirstName());
                            map.put("last_name",profile.getLastName());
                            map.put("middle_name",profile.getMiddleName());
                            map.put("name",profile.getName());
                            // getLinkUri can be null, so link_uri is stored as null instead of
                            // calling toString on it.
                            map.put("link_uri",profile.getLinkUri() == null ? null : profile.getLinkUri().toString());

                            // Code 2001 carries the map as a JSON object with the keys
                            // access_token, id, first_name, last_name, middle_name, name and
                            // link_uri.
                            callback.onResult(new RastarResult(2001, new Gson().toJson(map), "Login facebook error: result data is null"));
                        } else {
                            // A new ProfileTracker starts tracking as soon as it is built. Success
                            // is reported from the first profile change rather than here.
                            new ProfileTracker(){
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                                    if (currentProfile != null) {
                                        LogUtils.d(TAG + "updateCallback. profile != null");
                                        LogUtils.d(TAG + "updateCallback. accessToken != null");
                                        map.put("first_name",currentProfile.getFirstName());
                                        map.put("last_name",currentProfile.getLastName());
                                        map.put("middle_name",currentProfile.getMiddleName());
                                        map.put("name",currentProfile.getName());
                                        map.put("link_uri",currentProfile.getLinkUri() == null ? null : currentProfile.getLinkUri().toString());
                                    }
                                    // This is reported even when currentProfile is null, and in
                                    // that case the JSON holds only access_token and id.
                                    callback.onResult(new RastarResult(2001, new Gson().toJson(map), "Login facebook error: result data is null"));

                                    // Stopping after the first change keeps later profile updates
                                    // from sending a second 2001 result to the same callback.
                                    if (isTracking()) {
                                        stopTracking();
                                    }
                                }
                            };
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null){
                    callback.onResult(new RastarResult(2003, null, "Login facebook user canceled."));
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null){
                    // The message embeds error.toString(), and it shares code 2002 with the
                    // missing-token case.
                    callback.onResult(new RastarResult(2002, null, String.format("Login facebook error: %s", error.toString())));
                }
            }
        });

        // 3.直接调用退出，会将之前的账号注销，强制用户登录。
        LoginManager.getInstance().logOut();

        // The login UI starts only after the callback has been installed and the old session
        // cleared, so the result is handled by the callback just set up.
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 4.使用Activity进行登录 (设置只读权限)
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(DEFAULT_READ_PERMISSIONS));
            }
        });
    }

    /**
     * Only clears the Facebook session; RSFBUser reports the logout result itself.
     */
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void release() {

    }
}
