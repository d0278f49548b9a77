/*
 * Routes the SDK's login, logout and account-switch requests to one of two places. When the
 * channel config says only channel login is allowed, they go to a channel component that
 * ComponentFactory creates under the "USER" key; otherwise they go to UserManager's own flow. On
 * the channel path the component's result passes through handleLoginResult, where a result with
 * code 2001 has its cch_login_data sent to verifyChannelLogin. That method first fetches an SDK
 * token and then PATCHes the channel login endpoint to obtain an account. A verified account is
 * written into RastarSdkCore's user session and turns on floatWindowEnabled, which logout turns
 * off and which switchAccount reads to choose between opening a function view and calling
 * UserManager directly. Login and switchAccount both refuse to run until RastarSdkCore reports
 * initialized.
 */
package com.solrotra.sdk.oversea.na.user;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;
import com.solrotra.sdk.oversea.na.core.RastarSdkCore;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiHttpClient;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.model.http.callback.ApiCallback;
import com.solrotra.sdk.oversea.na.framework.model.http.entity.ResponseData;
import com.solrotra.sdk.oversea.na.module.common.CommonRequest;
import com.solrotra.sdk.oversea.na.module.floatwindow.FloatWindowManager;
import com.solrotra.sdk.oversea.na.module.init.entity.SDKChannelConfig;
import com.solrotra.sdk.oversea.na.module.user.AccountInfoParser;
import com.solrotra.sdk.oversea.na.module.user.UserManager;
import com.solrotra.sdk.oversea.na.module.user.util.ApiParams;
import com.solrotra.sdk.oversea.na.module.user.entity.AccountInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.BindInfo;
import com.solrotra.sdk.oversea.na.module.user.entity.UserDetail;
import com.solrotra.sdk.oversea.na.track.TrackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RSUserManager extends RSAbsUser {
    /**
     * Lazily created shared instance; it is read and written only inside getInstance, under the
     * class lock.
     */
    private static RSUserManager instance = null;

    public static RSUserManager getInstance(){
        synchronized (RSUserManager.class){
            if(instance == null){
                instance = new RSUserManager();
            }
            return instance;
        }
    }

    @Override
    public void login(Activity activity,String cchChannelConfig,RastarCallback callback) {
        // The init check comes before the channel config is read; without init the caller gets
        // code 2002 with "please init first." and nothing else runs.
        if(!RastarSdkCore.getInstance().initialized){
            LogUtils.d("user login fail, sdk not init.");
            if(callback != null){
                callback.onResult(new RastarResult(2002,null,"please init first."));
            }
            return;
        }
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        // A null config counts as not channel-only and falls back to UserManager.login; on that
        // branch this method does not use the callback passed in.
        if(channelConfig != null && channelConfig.isOnlyChannelLogin()){
            loginWithChannel(activity, channelConfig.getChannelName(),cchChannelConfig,callback);
        }else {
            UserManager.getInstance().login(activity);
        }
    }

    /**
     * 用户注销
     */
    @Override
    public void logout(RastarCallback callback){
        // The float-window flag is cleared and online tracking stopped on both branches, before
        // the logout is dispatched. A later non-channel switchAccount therefore calls
        // UserManager.switchAccount directly until the flag is set again, which in this class
        // happens only after a verified channel login.
        RastarSdkCore.getInstance().floatWindowEnabled = false;
        TrackManager.getInstance().stopOnlineTracking();
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if(channelConfig != null && channelConfig.isOnlyChannelLogin()){
            // The channel branch creates a new component for each logout and hands it the
            // callback; if the factory returns null, the callback receives no result.
            RSAbsUser user = (RSAbsUser)ComponentFactory.createComponent(channelConfig.getChannelName(),"USER");
            if(user != null){
                user.logout(callback);
            }
        }else{
            // On the non-channel branch the floating ball is hidden here and success is reported
            // at once with code 2010.
            FloatWindowManager.getInstance().hideFlowBall();
            if(callback != null){
                callback.onResult(new RastarResult(2010,null,"Logout success"));
            }
        }

    }

    /**
     * 用户切换账号
     */
    @Override
    public void switchAccount(final Activity activity,String cchChannelConfig,final RastarCallback callback){
        // Same init guard as login, but reported with code 2005.
        if(!RastarSdkCore.getInstance().initialized){
            LogUtils.d("user switch account fail, sdk not int.");
            if(callback != null){
                callback.onResult(new RastarResult(2005,null,"please init first."));
            }
            return;
        }
        SDKChannelConfig channelConfig = RastarSdkCore.getInstance().getChannelConfig();
        if(channelConfig != null && channelConfig.isOnlyChannelLogin()){
            switchAccountWithChannel(activity, channelConfig.getChannelName(),cchChannelConfig,callback);
        }else{
            // The decision runs inside a Runnable queued through RastarSdkCore.post rather than
            // inline, so floatWindowEnabled is read at that later moment.
            RastarSdkCore.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if(RastarSdkCore.getInstance().floatWindowEnabled){
                        // With the float window on, a user with a bound account gets the user
                        // switch-account view and anyone else the guest one; this check uses
                        // UserManager.hasBoundAccount, not the method in this class.
                        if(UserManager.getInstance().hasBoundAccount()){
                            RastarSdkCore.getInstance().openFunctionView(RSFunctionViewType.RSUserTypeSwitchAccount);
                        }else{
                            RastarSdkCore.getInstance().openFunctionView(RSFunctionViewType.RSGuestTypeSwitchAccount);
                        }
                    }else{
                        UserManager.getInstance().switchAccount(activity);
                    }

                }
            });
        }

    }


    /**
     * 销毁
     */
    @Override
    public void dispose(){
        UserManager.getInstance().release();
    }

    /**
     * 是否绑定账号
     */
    public boolean hasBoundAccount(){
        // Returns true only when account info, its user detail and its bind info are all present
        // and at least one of the Google Play, email or Facebook flags is set. A null at any level
        // yields false, as does bind info whose three flags are all false.
        boolean bindAccount = false;
        AccountInfo accountInfo = RastarSdkCore.getInstance().getAccountInfo();
        if(accountInfo != null){
            UserDetail userDetail = accountInfo.getUserDetail();
            if(userDetail != null){
                BindInfo bindInfo = userDetail.getBind_info();
                if(bindInfo != null){
                    if(bindInfo.isGoogle_play()
                            || bindInfo.isEmail()
                            || bindInfo.isFace_book()){
                        bindAccount = true;
                    }
                }
            }
        }
        return bindAccount;
    }

    private void loginWithChannel(final Activity activity,String channel,final String cchChannelConfig, final RastarCallback callback) {
        // The component is created synchronously, so an unsupported channel is reported at once: a
        // channel "foo" with no component gives code 2002 and "Unsupported login channel: foo".
        final RSAbsUser user = (RSAbsUser)ComponentFactory.createComponent(channel,"USER");
        if(user == null){
            if(callback != null){
                callback.onResult(new RastarResult(2002,
                        null,
                        String.format("Unsupported login channel: %s",channel)));
            }
            return;
        }
        // The channel login itself is queued through RastarSdkCore.post, and its callback is
        // wrapped so the raw channel result goes through handleLoginResult before the caller sees
        // anything.
        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                user.login(activity,cchChannelConfig,new RastarCallback() {
                    @Override
                    public void onResult(@NonNull RastarResult result) {
                        handleLoginResult(activity,result,callback);
                    }
                });
            }
        });
    }

    private void switchAccountWithChannel(final Activity activity, String channel, final String cchChannelConfig, final RastarCallback callback){
        // Mirrors loginWithChannel but calls the component's switchAccount; a component that keeps
        // RSAbsUser's empty default never calls back, so the caller gets no result.
        final RSAbsUser user = (RSAbsUser)ComponentFactory.createComponent(channel,"USER");
        if(user == null){
            if(callback != null){
                callback.onResult(new RastarResult(2002,
                        null,
                        String.format("Unsupported login channel: %s",channel)));
            }
            return;
        }
        RastarSdkCore.getInstance().post(new Runnable() {
            @Override
            public void run() {
                user.switchAccount(activity,cchChannelConfig,new RastarCallback() {
                    @Override
                    public void onResult(@NonNull RastarResult result) {
                        handleLoginResult(activity,result,callback);
                    }
                });
            }
        });
    }

    private void handleLoginResult(@NonNull Activity activity,@NonNull RastarResult result,final RastarCallback callback){
        // Only code 2001 leads to server verification; every other code is forwarded to the caller
        // unchanged.
        if(result.code == 2001){
            try {
                // result.data must parse as a JSON object string; malformed JSON lands in the
                // catch below and becomes code 2002 "Login failed", and verification is not
                // attempted.
                JSONObject jsonObject = new JSONObject(result.data);
                String cch_login_data = jsonObject.optString("cch_login_data");
                Map<String,String> params = new HashMap<>();
                params.put("cch_login_data",cch_login_data);
                //通过SdkToken换取AppToken
                verifyChannelLogin(activity,params,callback);
            } catch (JSONException e) {
                e.printStackTrace();
                if(callback != null){
                    callback.onResult(new RastarResult(2002,null,"Login failed"));
                }
            }

        }else{
            if(callback != null){
                callback.onResult(result);
            }
        }
    }

    private void verifyChannelLogin(final Activity activity, final Map<String,String> params, final RastarCallback callback){

        // Two chained requests: CommonRequest first obtains an SDK token, and the channel login
        // PATCH is sent only inside its success callback, so the second request is built only
        // after the token response has arrived.
        CommonRequest.request(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, ResponseData responseData) {
                //SDK Token
                final String token = responseData.getData();
                try{
                    // buildCchLoginParams combines the cch_login_data map with the token. The
                    // catch below handles Gson's JsonSyntaxException thrown while building the
                    // parameters or issuing the request, and reports it as code 2002 with the
                    // exception text.
                    ApiHttpClient.getInstance().patch(ApiUrls.CHANNEL_LOGIN_URL,
                            ApiParams.buildCchLoginParams(params,token),new ApiCallback() {

                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(int code, ResponseData responseData) {
                                    // onSuccess alone is not enough: the body's own code must be
                                    // 200 and the parsed account non-null. Otherwise the caller
                                    // gets 2002 with the whole response's toString as data.
                                    if(responseData.getCode() == 200){
                                        AccountInfo accountInfo = AccountInfoParser.parseAccountInfo(responseData);
                                        if(accountInfo != null){
                                            //将当前用户存入会话
                                            RastarSdkCore.getInstance().userSession.accountInfo = accountInfo;
                                            // The session is filled before the caller is told, so
                                            // the account is already in the session when the
                                            // callback runs; the result data is the access token
                                            // and the message is the server's. floatWindowEnabled
                                            // is set only after the callback returns, so code
                                            // inside the callback still sees its old value.
                                            if(callback != null){
                                                callback.onResult(new RastarResult(2001, accountInfo.getAccess_token(),responseData.getMsg()));
                                            }
                                            // Login 성공 이후, FLowBall 출력
                                            RastarSdkCore.getInstance().floatWindowEnabled = true;
                                        }else if(callback != null){
                                            //登陆失败
                                            callback.onResult(new RastarResult(2002,responseData.toString(),"Login verify Fail"));
                                        }
                                    }else{
                                        if(callback != null){
                                            callback.onResult(new RastarResult(2002,responseData.toString(),"Login verify Fail"));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable throwable) {
                                    // A transport-level failure of the PATCH is logged and
                                    // reported as 2002, with the exception message as data.
                                    LogUtils.d("Login account with channel failed. exception -> " + throwable.toString());
                                    if(callback != null){
                                        //登陆失败
                                        callback.onResult(new RastarResult(2002,throwable.getMessage(),"Login verify Fail"));
                                    }
                                }
                            });
                }catch (JsonSyntaxException e){
                    LogUtils.d("Login account failed. exception -> " + e.toString());
                    if(callback != null){
                        callback.onResult(new RastarResult(2002,null,"Login account Fail: "+e.getLocalizedMessage()));
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failure to get the SDK token ends the flow here with 2002, and the channel login
                // request is never sent.
                if(callback != null){
                    callback.onResult(new RastarResult(2002,null,"Get token Fail: "+throwable.getLocalizedMessage()));
                }
            }
        });
    }
}
