/*
 * Game activity that starts the SDK and relays between Lua and the SDK. onCreate stores the
 * activity in a static field, then builds RastarSDK and starts init. The static sdk* methods
 * called from Lua record Lua callback IDs in static fields and post the SDK call to the UI thread,
 * while callLuaGlobal posts calls into Lua on the GL thread. Every lifecycle callback, new intent,
 * activity result and permission result is forwarded to the SDK proxy after the superclass call.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.module.pay.entity.PayInfo;

import myshare.MyShare;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.sdk.RastarSDK;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏主Activity：启动SDK，并把生命周期转给SDK
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Lua function IDs for SDK answers; each stays -1 until the matching sdk* call stores one, and
	 * each later call overwrites the previous ID.
	 */
	public static int luaExitFunctionID = -1;
	public static int luaVerifyFunctionID = -1;
	public static int luaLoginCancelFuncID = -1;
	public static int luaPayCallbackFunctionID = -1;
	public static String gid = "";

	/**
	 * Set in onCreate; the static sdk* methods dereference it, so they must not run before the
	 * activity is created.
	 */
	private static AppActivity instance;
	private RastarSDK rastarSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the SDK is built and initialised, so the instance is already in place when
		// init starts.
		instance = this;
		rastarSDK = new RastarSDK(this);
		new MyShare(this);
		rastarSDK.initSDK();
	}

	public RastarSDK getRastarSDK() {
		return rastarSDK;
	}

	public void initSuccess() {
		callLuaGlobal("gf_sdkInitSucc");
	}

	public void setNaverCallBack() {
		RastarSDKPoxy.getInstance().setNaverCallback(rastarSDK.getRastarCallback());
	}

	public void letUserLogout() {
		callLuaGlobal("gf_userLogout");
	}

	/**
	 * Lua is called only on the GL thread, so the call is posted there; the global gets an empty
	 * string as its argument, which AppActivityInitTest checks for gf_sdkInitSucc.
	 */
	private void callLuaGlobal(final String functionName) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, "");
			}
		});
	}

	// -------------------------- Lua调用 -----------------------------
	public static void sdkLogin(String gameId, int verifyFunctionID, int cancelFunctionID) {
		gid = gameId;
		luaVerifyFunctionID = verifyFunctionID;
		luaLoginCancelFuncID = cancelFunctionID;
		// The IDs are stored before the login is posted, so they are in place whenever the SDK
		// answers.
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RastarSDKPoxy.getInstance().userLogin();
			}
		});
	}

	/**
	 * A malformed string throws JSONException before any state changes; a missing key becomes an
	 * empty string through optString, and int extras stay empty. For
	 * {"money":"0.99","currency":"USD"}, money is 0.99, currency is USD, and every other field is
	 * empty.
	 */
	public static void sdkPay(String payInfoJson, int payCallbackFunctionID) throws JSONException {
		JSONObject json = new JSONObject(payInfoJson);
		final PayInfo payInfo = new PayInfo();
		payInfo.setRoleId(json.optString("roleId"));
		payInfo.setRoleName(json.optString("roleName"));
		payInfo.setRoleLevel(json.optString("roleLevel"));
		payInfo.setServerId(json.optString("serverId"));
		payInfo.setServerName(json.optString("serverName"));
		payInfo.setGoodsName(json.optString("goodsName"));
		payInfo.setGoodsDesc(json.optString("goodsDesc"));
		payInfo.setMoney(json.optString("money"));
		payInfo.setCurrency(json.optString("currency"));
		payInfo.setOrderId(json.optString("orderId"));
		payInfo.setOrderExt(json.optString("orderExt"));
		luaPayCallbackFunctionID = payCallbackFunctionID;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RastarSDKPoxy.getInstance().userPay(payInfo);
			}
		});
	}

	public static void sdkExit(int exitFunctionID) {
		luaExitFunctionID = exitFunctionID;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RastarSDKPoxy.getInstance().userExit();
			}
		});
	}

	// -------------------------- 生命周期 -----------------------------
	@Override
	protected void onStart() {
		super.onStart();
		RastarSDKPoxy.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		RastarSDKPoxy.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RastarSDKPoxy.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RastarSDKPoxy.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		RastarSDKPoxy.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RastarSDKPoxy.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		RastarSDKPoxy.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RastarSDKPoxy.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		RastarSDKPoxy.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
