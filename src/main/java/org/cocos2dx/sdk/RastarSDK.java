/*
 * Bridge between the game activity and the SDK: the constructor makes one CallBackReceiver for the
 * activity, initSDK registers it with the SDK proxy under the app key, and getRastarCallback
 * returns that same receiver to every caller.
 */
package org.cocos2dx.sdk;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.cocos2dx.lua.AppActivity;

/**
 * 游戏与SDK之间的桥：持有游戏Activity与唯一的回调接收者
 */
public class RastarSDK {

	public static final String APP_KEY = "c3f6cfcdb3e8daa41eeea1d6ed176b97";
	public static boolean is_logout = false;

	private AppActivity activity;
	private CallBackReceiver callBackReceiver;

	public RastarSDK(AppActivity activity) {
		this.activity = activity;
		this.callBackReceiver = new CallBackReceiver(activity);
	}

	public void initSDK() {
		RastarSDKPoxy.getInstance().init(activity, APP_KEY, callBackReceiver);
	}

	public RastarCallback getRastarCallback() {
		return callBackReceiver;
	}
}
