/*
 * Signs a user in with Google Sign-In: login registers a result handler under a fixed request code
 * and starts the sign-in activity, and when the result returns, handleResult turns it into a
 * RastarResult carrying the ID token and display name as JSON, or a cancel or failure code. The
 * GoogleSignInClient is static, so logout and dispose act on the client from the latest login
 * across all instances.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 谷歌登录
 */
public class RSGGUser extends RSAbsUser {

    private static final String TAG = "RSGGUser : ";

    private static final int signInRequestCode = RSCallbackManagerImpl.RequestCodeOffset.GGSignIn.toRequestCode();

    /**
     * Replaced on each login and cleared by dispose; logout skips signOut while it is null.
     */
    private static GoogleSignInClient signInClient = null;

    @Override
    public void login(Activity activity, String userID, final RastarCallback callback) {
        // 1. 设置登录回调
        RSCallbackManager.getInstance().registerCallbackImpl(signInRequestCode, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent intent) {
                // Always reports the result as handled, whatever the result code.
                handleResult(resultCode, intent, callback);
                return true;
            }
        });

        // 2. 使用Activity进行登录
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResourceUtils.getStringByName("default_web_client_id", activity))
                .build();
        // requestIdToken asks for an ID token for the given client id, which handleResult later
        // puts under id_token.
        signInClient = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(signInClient.getSignInIntent(), signInRequestCode);
    }

    private void handleResult(int resultCode, Intent intent, RastarCallback callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            LogUtils.d(TAG + "Login google user canceled.");
            if (callback != null) {
                callback.onResult(new RastarResult(2003, null, "Login google user canceled."));
            }
            return;
        }
        // The returned Task is read at once; getResult is only called after isSuccessful, since
        // getResult on a failed Task throws.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
        if (task.isSuccessful() && task.getResult() != null) {
            GoogleSignInAccount account = task.getResult();
            // The two values are packed as a JSON object with keys id_token and display_name and
            // passed as the result's data.
            Map<String, String> map = new HashMap<>();
            map.put("id_token", account.getIdToken());
            map.put("display_name", account.getDisplayName());
            if (callback != null) {
                callback.onResult(new RastarResult(2001, new Gson().toJson(map), "Login google success."));
            }
        } else {
            LogUtils.d(TAG + "Login google error: sign in failed.");
            if (callback != null) {
                callback.onResult(new RastarResult(2002, null, "Login google error: sign in failed."));
            }
        }
    }

    @Override
    public void logout(RastarCallback callback) {
        //开始登出
        if (signInClient != null) {
            // signOut's Task is not waited on, so success is reported right away whether or not
            // sign-out has finished.
            signInClient.signOut();
        }
        if (callback != null) {
            callback.onResult(new RastarResult(2010, null, "Logout success"));
        }
    }

    @Override
    public void dispose() {
        // Only drops the static client reference; it does not sign out.
        signInClient = null;
    }
}
