package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;

public class MyWebChromeClient extends WebChromeClient implements PreferenceManager.OnActivityResultListener {

	/**
	 * Non-null while a pick is pending.
	 */
	private ValueCallback<Uri> uploadMessage;
	private Context context;
	private static final int FILECHOOSER_RESULTCODE = 19941027;
	private static final int REQ_CAMERA = 19941028;
	private static final int REQ_CHOOSE = 19941029;
	
	public MyWebChromeClient(Context context) {
		this.context = context;
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // While a pick is pending, a new request returns without storing its callback.
        if (this.uploadMessage != null) {
            return;
        }
        this.uploadMessage = uploadMsg;
		selectImage();
	}
	/**
	 * All overloads funnel into the two-argument form, where acceptType and capture play no part
	 * in filtering.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}
	@Override  
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}
	
	protected final void selectImage(){
        if (!checkSDcard()) {
            // Replying null ends the WebView's request instead of leaving it waiting.
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
            return;
        }
        chosePic();
	}
	private void chosePic() {  
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);  
        final String IMAGE_UNSPECIFIED = "image/*";  
        innerIntent.setType(IMAGE_UNSPECIFIED);  
        // The cast on the next line requires context to be an Activity.
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);  
        ((Activity) context).startActivityForResult(wrapperIntent, REQ_CHOOSE);  
	}
	
	public final boolean checkSDcard() {  
        boolean flag = true;  
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
            flag = false;  
            Toast.makeText(context, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();  
        }  
        return flag;  
    }

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false signals that this listener did not handle the result.
        if (uploadMessage == null) {
            return false;
        }
        Uri result = null;
        if (requestCode == REQ_CAMERA) {
		} else if (requestCode == REQ_CHOOSE && data != null){
        	result = afterChosePic(data);
		}
        // When data is null, null is delivered to the WebView.
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
        return true;
	}
	
	@SuppressLint("NewApi")
	private Uri afterChosePic(Intent data) {
		Uri result = null;
		Uri uri = data.getData();
		if (uri != null) {
			// A null path also ends in the rejection toast.
			String path = FileUtils.getImagePath(context, uri);
			// The suffix test matches only these exact cases, so "a.Png" or "a.jpeg" is rejected.
			if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG"))){
				result = Uri.fromFile(new File(path));
			} else{
				Toast.makeText(context, "上传的图片仅支持png或jpg格式", Toast.LENGTH_SHORT).show();
			}
		}

		return result;
	}
}
