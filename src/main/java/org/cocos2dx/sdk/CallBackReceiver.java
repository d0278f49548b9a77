/*
 * Receives result codes from the SDK and turns them into game actions: Lua callbacks, activity
 * methods, toasts or further SDK calls. Lua functions are invoked by id on the GL thread through
 * luaCallback, which releases each id after calling it. Login state is shared through the static
 * RastarSDK.is_logout flag. Share results read and reset the ids that MyShare stored when the
 * share began. screenshot is a separate utility that writes the current window to a PNG file and
 * returns its file Uri string.
 */
package org.cocos2dx.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import myshare.MyShare;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBackReceiver implements RastarCallback {

	private AppActivity cocos2dxActivity = null;
	private final String TAG = "CallbackReceiver";
	private JSONObject payExtInfo= null;
	private float payMoney;
	public CallBackReceiver(AppActivity sGameActivity) {
		cocos2dxActivity = sGameActivity;

	}
	
	@Override
	public void onResult(RastarResult result) {
		Log.w("CallBackReceiver result",result.code+"");
		switch (result.code) {
		
		case 1001:	//初始化成功
                cocos2dxActivity.setNaverCallBack();
                cocos2dxActivity.initSuccess();
                break;
                
		case 1002:	//初始化失败
				//		恢复初始化状态，再尝试一次
	        	Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					//延时执行的代码
					Toast.makeText(cocos2dxActivity,"SDK 초기화 실패. " + 5 + "초후에 초기화 다시 시작합니다." ,Toast.LENGTH_SHORT).show();
					cocos2dxActivity.getRastarSDK().initSDK();
				  }
				}, 2000);
                break;
            case 1003:	//退出游戏
                RastarSDK.is_logout = false;
                // The Lua exit function is posted to the GL thread before the finish runnable, so
                // it is queued ahead of the shutdown.
                luaCallback(AppActivity.luaExitFunctionID, "");
                cocos2dxActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        cocos2dxActivity.finish();
                        // Ends the process once the activity has been asked to finish.
                        System.exit(1);
                    }
                });
                break;
            case 2001:	//登录成功
                try {
                    // result.data must be JSON that holds accessToken. A parse failure skips the
                    // Lua call, so Lua gets no login reply.
                    JSONObject dataObj = new JSONObject(result.data);
                    JSONObject jsonObject = new JSONObject();
                    String sid = dataObj.optString("accessToken");
                    jsonObject.put("token", sid);
                    // Seconds, not milliseconds: 12345678 ms gives 12345.
                    jsonObject.put("utime", System.currentTimeMillis()/1000);
                    jsonObject.put("gid", AppActivity.gid);
                    luaCallback(AppActivity.luaVerifyFunctionID, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2002:	//登录失败
                Log.d("SDK_LOGIN_FAIL", result.toString());
                cocos2dxActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(cocos2dxActivity,"로그인 실패. 다시 시도해 주세요." ,Toast.LENGTH_LONG).show();
					}
				});
                luaCallback(AppActivity.luaLoginCancelFuncID, "");
                break;
            case 2003:
                RastarSDK.is_logout = false;
                luaCallback(AppActivity.luaLoginCancelFuncID, "");
                break;
            case 2006:  //치환 취소
                RastarSDK.is_logout = false;
                luaCallback(AppActivity.luaLoginCancelFuncID, "");
                break;
            case 2004:   //치환 성공
                RastarSDK.is_logout = false;
                // Declared final so the GL-thread runnable can capture it. If parsing fails, the
                // global function still receives whatever fields were put before the exception,
                // which may be "{}".
                final JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject dataObj = new JSONObject(result.data);
                    String sid = dataObj.optString("accessToken");
                    jsonObject.put("token", sid);
                    jsonObject.put("utime", System.currentTimeMillis()/1000);
                    jsonObject.put("gid", AppActivity.gid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cocos2dxActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Calls a named global Lua function rather than an id, so nothing is
                        // released and it works on every switch.
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gf_userSwitchSucc", jsonObject.toString());
                    }
                });
                break;
            case 2005:   //치환 실패
                RastarSDK.is_logout = false;//切换失败让用户重新登录或退出游戏
                cocos2dxActivity.letUserLogout();
                break;
            case 2010:	//用户登出
                // Only the logout code sets the flag true, and the other login outcomes clear it.
                RastarSDK.is_logout = true;
                cocos2dxActivity.letUserLogout();
                break;

            case 5002://点击取消支付或支付出错的情况
                // Lua receives "0" for a successful payment and "1" for this code and for 5003.
                luaCallback(AppActivity.luaPayCallbackFunctionID, "1");
            	Log.d("CallBackReceiver", "Do sdk pay fail. ==> "+result.toString());
                break;
            case 5003:
            	luaCallback(AppActivity.luaPayCallbackFunctionID, "1");
                break;
            case 5001://支付成功
            	luaCallback(AppActivity.luaPayCallbackFunctionID, "0");
            	break;
                
            case 3001://分享成功
            	 luaCallback(MyShare.shareCallbackId, result.toString());
            	 // Clearing both ids after each share outcome means a late or repeated result
            	 // finds -1 and calls nothing.
            	 MyShare.shareCallbackId = -1;
            	 MyShare.shareFailCallbackId = -1;
            	break;
            case 3003://分享被用户取消
 				 // A cancel calls neither Lua function and only clears the ids.
 				 MyShare.shareCallbackId = -1;
           	 	 MyShare.shareFailCallbackId = -1;
				break;

			case 3002://分享失败
	           	 // Without a failCallback in the request this id is -1, and luaCallback does
	           	 // nothing.
	           	 luaCallback(MyShare.shareFailCallbackId, result.toString());
	           	 MyShare.shareCallbackId = -1;
	           	 MyShare.shareFailCallbackId = -1;
				break;
			case 6005://启动悬浮窗
				RastarSDKPoxy.getInstance().startNaverWidget(cocos2dxActivity);
				break;
			case 6006:
				Log.w("CallBackReceiver","打开截图功能");
				// Posting to the main looper runs the SDK call on the UI thread, whatever thread
				// delivered this result.
				final Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						RastarSDKPoxy.getInstance().startNaverWrite(cocos2dxActivity);
					}
				});
				break;
			default:
				break;
		}
	}
	
	public void setExtInfo(String result) {
		try {
			payExtInfo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setPaymoney(float money) {
		this.payMoney = money;
	}

	/**
	 * -1 means no function. Because the id is released after the call, the same id must not be
	 * passed twice.
	 */
	public void luaCallback(final int luaFunctionId, final String arg) {
		if(-1 != luaFunctionId)
			cocos2dxActivity.runOnGLThread(new Runnable() {
	             @Override
	             public void run() {
	                 Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, arg);
	                 Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	             }
	        });
	}

	/**
	 * 截图，并保存到外部文件目录的 screenshot 子目录下
	 * @param activity
	 * @return Uri.String
	 */
	public String screenshot(Activity activity) {
		// The root of the content view covers the whole window, including decorations.
		View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
		rootView.setDrawingCacheEnabled(true);    
		rootView.buildDrawingCache(true);    
		Bitmap captureBmp = rootView.getDrawingCache(true); 

		String name = "screenshot";
		// A time of 12345 ms yields "screenshot12345.png", so shots taken in different
		// milliseconds get distinct names.
		name += System.currentTimeMillis()+".png";

		OutputStream outStream;
		File file;
		String sUri = null;
		try {
			// The file goes in the screenshot subfolder of the app-specific external files
			// directory.
			file = new File(activity.getExternalFilesDir("screenshot"), name);
			file.createNewFile(); 
			// Assigned before the bitmap is written; an IOException before this point leaves sUri
			// null.
			sUri = Uri.fromFile(file).toString();
			Log.w("CallbackReceiver", sUri);
			outStream = new FileOutputStream(file);   
			// PNG is lossless, so the quality argument of 100 does not change the output.
			captureBmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);   
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}   

		// Turning the cache off discards the cached bitmap, so this must come after captureBmp has
		// been compressed.
		rootView.setDrawingCacheEnabled(false); 

		return sUri;
	}

	
	private void showToastUtils(String message){
	}
	private void logUtils(String message){
	}
}
