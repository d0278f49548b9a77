/*
 * Runs the third-party and guest sign-in for one Activity and its view. login picks a path by bind
 * type. The Google and Facebook paths get a USER component from ComponentFactory and run its
 * login. On code 2001 they turn the JSON string map in result.data into a Bundle, which
 * authenticateWithBundle passes to UserManager.thirdPartyLogin with numeric type 2 or 3. The guest
 * path calls UserManager directly. On any outcome other than a non-zero bind type that matches no
 * case, the view hears of it, and a successful login also sends a result to UserManager's
 * loginCallback. The isLogin flag passes unchanged down each path and later sets the code that
 * callback receives.
 */
package com.solrotra.sdk.oversea.na.module.user.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.library.utils.ResourceUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.contract.ItemActionContract;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.track.TrackManager;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.Map;

/**
 * Presenter half of ItemActionContract. It holds the Activity, used for resource strings and
 * component logins, and the view that gets every status update; both are fixed at construction.
 */
public class ThirdPartyLogin implements ItemActionContract.ItemActionPresenter {

    private Activity activity;
    private ItemActionContract.ItemActionView view;

    public ThirdPartyLogin(Activity activity, ItemActionContract.ItemActionView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Dispatches on UserManager's bind-type constants. Any value other than Google, Facebook or
     * guest falls through the switch and does nothing, so the view gets no callback.
     */
    @Override
    public void login(int bindType, boolean isLogin) {

        // 具体走哪个方法需要根据登录类型来
        switch (bindType) {
            case UserManager.BIND_TYPE_GOOGLE:
                loginWithGoogle(isLogin);
                break;
            case UserManager.BIND_TYPE_FACEBOOK:
                loginWithFacebook(isLogin);
                break;
            case UserManager.BIND_TYPE_GUEST:
                loginWithRastar(isLogin);
                break;

        }
    }

    /**
     * Lifecycle hooks the contract requires. Both are empty, so the presenter has no work to pause
     * or resume.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * The gp_login tracking event is recorded first, so it is sent even when the Google component
     * is missing or the login later fails.
     */
    public void loginWithGoogle(final boolean isLogin) {
        TrackManager.getInstance().track("gp_login", null);

        // A null component is taken as Google login being unavailable. The else branch then logs
        // it and shows the platform-failed message without calling any SDK.
        RSAbsUser googleUser = (RSAbsUser) ComponentFactory.createComponent("GOOGLE", "USER");
        if (googleUser != null) {
            // The anonymous callback captures isLogin, which is why the parameter is final.
            googleUser.login(activity, "", new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    switch (result.code) {
                        // Code 2001 is the only path that goes on to the server. result.data is
                        // parsed as a flat JSON object of strings and copied key by key into a
                        // Bundle. For example, {"id_token":"a","display_name":"b"} becomes a
                        // Bundle with those two keys, sent with numeric bind type 2.
                        case 2001:
                            try {
                                Gson gson = new Gson();
                                Map<String, String> valueMap = gson.fromJson(result.data,
                                        new TypeToken<Map<String, String>>() {
                                        }.getType());

                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                                    bundle.putString(entry.getKey(), entry.getValue());
                                }
                                authenticateWithBundle(2, bundle, isLogin);
                            } catch (JsonSyntaxException e) {
                                view.showLoginError(UserManager.BIND_TYPE_GOOGLE, ResourceUtils.getStringByName("rastar_sdk_network_exception", activity));
                            }
                            break;
                        // 2003 is handled as a cancel: only the view is told.
                        case 2003:
                            view.onLoginCanceled(UserManager.BIND_TYPE_GOOGLE);
                            break;
                        // Any other code shows the platform-failed format filled with the Google
                        // account string.
                        default:
                            view.showLoginError(UserManager.BIND_TYPE_GOOGLE,
                                    String.format(ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", activity),
                                            ResourceUtils.getStringByName("rastar_sdk_google_account", activity)));
                            break;
                    }
                }
            });
        } else {
            LogUtils.e("Login Google", "Login Google failed: google login not supported!");
            view.showLoginError(UserManager.BIND_TYPE_GOOGLE,
                    String.format(ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", activity),
                            ResourceUtils.getStringByName("rastar_sdk_google_account", activity)));
        }
    }

    /**
     * Follows the same flow as loginWithGoogle, using the fb_login event, the FACEBOOK component
     * and numeric bind type 3. It differs in two ways: it logs whether this was a login or an
     * account switch, and it shows the network-exception string for parse errors and unrecognised
     * codes.
     */
    public void loginWithFacebook(final boolean isLogin) {
        TrackManager.getInstance().track("fb_login", null);

        RSAbsUser facebookUser = (RSAbsUser) ComponentFactory.createComponent("FACEBOOK", "USER");
        if (facebookUser != null) {
            facebookUser.login(activity, "", new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    switch (result.code) {
                        case 2001:
                            try {
                                Gson gson = new Gson();
                                Map<String, String> valueMap = gson.fromJson(result.data,
                                        new TypeToken<Map<String, String>>() {
                                        }.getType());

                                Bundle bundle = new Bundle();
                                for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                                    bundle.putString(entry.getKey(), entry.getValue());
                                }
                                // 3 is the numeric type that ApiParams.getPlatformName maps to
                                // FaceBook.
                                authenticateWithBundle(3, bundle, isLogin);
                            } catch (JsonSyntaxException e) {
                                LogUtils.d((isLogin ? "Login account with facebook failed. exception -> " : "Switch account with facebook failed. exception -> ")
                                        + e.toString());
                                view.showLoginError(UserManager.BIND_TYPE_FACEBOOK,
                                        activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));

                            }
                            break;
                        case 2003:
                            view.onLoginCanceled(UserManager.BIND_TYPE_FACEBOOK);
                            break;
                        default:
                            LogUtils.d((isLogin ? "Login account with facebook failed: login to facebook failed" : "Switch account with facebook failed: login to facebook failed"));
                            view.showLoginError(UserManager.BIND_TYPE_FACEBOOK,
                                    activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));
                            break;
                    }
                }
            });
        } else {
            // A missing component gets the platform-failed message, unlike the component's own
            // failures below.
            LogUtils.e("Login Facebook", "Login Facebook failed: facebook login not supported!");
            view.showLoginError(UserManager.BIND_TYPE_FACEBOOK,
                    String.format(ResourceUtils.getStringByName("rastar_sdk_login_platform_failed_format", activity),
                            ResourceUtils.getStringByName("rastar_sdk_facebook_account", activity)));
        }
    }

    /**
     * Guest path. When no account is stored, or UserManager reports a bound account, it runs
     * guestLogin; otherwise it runs silentLogin. Both branches show the started state first and
     * handle the result the same way.
     */
    private void loginWithRastar(boolean isLogin) {
        TrackManager.getInstance().track("vs_login", null);

        if (ApiParams.isNotLoggedIn(activity) || UserManager.getInstance().hasBoundAccount()) {
            view.onLoginStarted(UserManager.BIND_TYPE_GUEST);
            UserManager.getInstance().guestLogin(activity, isLogin, false, new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    // Codes 2001 and 2004 both count as success. The result goes to loginCallback
                    // unchanged, unlike authenticateWithBundle, which rewrites the code.
                    if (2001 == result.code
                            || 2004 == result.code) {
                        view.onLoginSuccess(UserManager.BIND_TYPE_GUEST);
                        UserManager.getInstance().loginCallback.onResult(result);
                    } else {
                        view.showLoginError(UserManager.BIND_TYPE_GUEST,
                                activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));

                    }

                }
            });
        }else {
            view.onLoginStarted(UserManager.BIND_TYPE_GUEST);
            UserManager.getInstance().silentLogin(activity, isLogin, new RastarCallback() {
                @Override
                public void onResult(@NonNull RastarResult result) {
                    if (2001 == result.code
                            || 2004 == result.code) {
                        view.onLoginSuccess(UserManager.BIND_TYPE_GUEST);
                        UserManager.getInstance().loginCallback.onResult(result);
                    } else {
                        view.showLoginError(UserManager.BIND_TYPE_GUEST,
                                activity.getString(ResourcesUtils.getResourcesID("rastar_sdk_network_exception", "string", activity)));

                    }

                }
            });
        }

    }

    /**
     * Sends the platform credentials in the Bundle to UserManager.thirdPartyLogin. bindType is the
     * numeric platform id (2 for Google, 3 for Facebook here) and goes through toBindType before
     * every view call.
     */
    private void authenticateWithBundle(final int bindType, Bundle bundle, final boolean isLogin) {

        view.onLoginStarted(UserManager.toBindType(bindType));

        UserManager.getInstance().thirdPartyLogin(activity, bindType, bundle, isLogin, new RastarCallback() {
            @Override
            public void onResult(@NonNull RastarResult result) {
                if (2001 == result.code
                        || 2004 == result.code ) {
                    view.onLoginSuccess(UserManager.toBindType(bindType));
                    // The code sent to loginCallback depends on isLogin, not on the server. A
                    // switch (isLogin false) answered with 2001 goes out as 2004, and a login
                    // answered with 2004 goes out as 2001. data and msg are kept.
                    int resultCode = !isLogin ? 2004 : 2001;
                    UserManager.getInstance().loginCallback.onResult(
                            new RastarResult(resultCode, result.data, result.msg));
                } else {
                    // Failures show the server's own message, unlike the guest path.
                    view.showLoginError(UserManager.toBindType(bindType), result.msg);
                }
            }
        });
    }
}
