/*
 * Bridges share requests from Lua scripts to Facebook sharing through the SDK proxy. An instance
 * must be constructed first to store the activity statically, and then initApp must run to fetch
 * the SDK callback that every share call passes along. shareToPlatform parses a JSON string,
 * records the Lua success and failure function ids in public static fields, builds photo or link
 * content and hands it on. The SDK result handler later reads those ids to call back into Lua,
 * then resets them to -1.
 */
package myshare;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.share.model.RSShareContent;
import com.solrotra.sdk.oversea.na.share.model.RSShareLinkContent;
import com.solrotra.sdk.oversea.na.share.model.RSSharePhotoContent;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;


public class MyShare {
	
	/**
	 * Set only by the constructor, yet initApp and shareToPlatform dereference it, so construction
	 * must come first.
	 */
	private static AppActivity context = null;
	/**
	 * Stays null until initApp runs, and share calls pass whatever it holds.
	 */
	private static RastarCallback shareCallback = null;
	
	private static boolean is_init = false;
	private static boolean is_share = false;
	
	/**
	 * -1 means no Lua function, and callers skip -1 before invoking anything.
	 */
	public static int shareCallbackId = -1;
	public static int shareFailCallbackId = -1;
	public MyShare(AppActivity sGameActivity) {
		context = sGameActivity;
	}

	/**
	 * The is_init guard makes repeated calls harmless, and userInfo is not read.
	 */
	public static void initApp(String userInfo) {
		if(!is_init){
			is_init = true;
			shareCallback = context.getRastarSDK().getRastarCallback();
		}
		
	}
	

	public static void oneKeyShare(int beginFunc,int func,String shareInfo) {
		
	}

	/**
	 * 分享到平台
	 * @param func
	 * @param info
	 * @param platformName
	 */
	public static void shareToPlatform(int func,String info,String platformName) {
		
		try {
			// Malformed JSON, or a non-numeric type or failCallback, throws into the catch, and by
			// then shareCallbackId may already hold func.
			JSONObject infoLuaTable = new JSONObject(info);
			logUtils("shareToPlatform: onBegin platformName="+platformName);
			shareCallbackId = func;
			int type = 0;
			String url = null;
			if(infoLuaTable.has("type")){
				// type arrives as a string, so "2" becomes 2. An absent key leaves 0, which falls
				// to default and sends nothing.
				type = Integer.parseInt(infoLuaTable.optString("type"));
			}
				
			// Resetting here keeps a failure id from an earlier request from being reused when
			// this request has no failCallback.
			shareFailCallbackId = -1;
			if(infoLuaTable.has("failCallback"))
				shareFailCallbackId = Integer.parseInt(infoLuaTable.optString("failCallback"));
			
			//分享到Facebook
			if(platformName.equals("Facebook")){
				Uri uri = null;
				RSSharePhotoContent sharePhotoContent = null;
				switch (type) {
				case 2:	//图片本地路径
					// A local path wins over image_url when both keys are present. With neither
					// key, the method returns before is_share is set.
					if(infoLuaTable.has("image")){
						String picPath = infoLuaTable.optString("image");
						uri = Uri.fromFile(new File(picPath));
						sharePhotoContent = new RSSharePhotoContent.Builder()
						.setPhotoUri(uri)
						.build();
						shareToFacebook(context,sharePhotoContent,shareCallback);
						logUtils("shareToPlatform picture --> "+picPath);
					}else if(infoLuaTable.has("image_url")){
						url = infoLuaTable.optString("image_url");
						uri = Uri.parse(url);
						sharePhotoContent = new RSSharePhotoContent.Builder()
						.setPhotoUri(uri)
						.build();
						shareToFacebook(context,sharePhotoContent,shareCallback);
						logUtils("shareToPlatform picture --> "+url);
					}else{
						return;
					}
					break;
				case 4:	//链接网址
					url = infoLuaTable.optString("url");
					logUtils("shareToPlatform url --> "+url);
					uri = Uri.parse(url);
					RSShareLinkContent shareLinkContent = new RSShareLinkContent.Builder().setLinkUri(uri).build();
					shareToFacebook(context,shareLinkContent,shareCallback);
					break;
				default:
					break;
				}
				
				// Reached by every Facebook request except a type-2 request that carries no image
				// key.
				is_share = true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an empty object, so it returns "{}".
	 */
	public static String getSharePlatformInfo(){
		JSONObject jsonObject = new JSONObject();
		return jsonObject.toString();
	}
	
	
	/**
	 * Runs the Lua function on the UI thread and then releases it, so each id is answered at most
	 * once.
	 */
	private static void callBack(final int rhand, final String param)
	{
		if(-1 != rhand)
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		             Cocos2dxLuaJavaBridge.callLuaFunctionWithString(rhand, param);
		             Cocos2dxLuaJavaBridge.releaseLuaFunction(rhand);
				}
			});
	}
	
	/**
	 * 分享到各个平台的AppKey设置方法
	 * @param plat
	 * @param app_key
	 * @param app_secret
	 * @param redirect_url
	 */
	
	private static void setPlatformInfo(String plat, String app_key,
			String app_secret, String redirect_url) {
	}
	
	private static void shareToFacebook(Activity activity, RSShareContent shareContent,RastarCallback callback) {
		// The result arrives later, asynchronously, through callback.
		RastarSDKPoxy.getInstance().share(activity, shareContent, "FACEBOOK",callback);
	}
	
	
	static private void showToastUtils(String message){
	}
	static private void logUtils(String message){
		Log.d("MyShare", message);
	}
}
