/*
 * Shows a live preview from the default camera inside a given layout, and removes it again.
 * showCamera adds the preview view and then raises the GL surface view so game rendering stays on
 * top. hidCamera removes the view and releases the camera.
 */
package org.cocos2dx.lib;

import android.hardware.Camera;
import android.widget.FrameLayout;

public class CameraSurfaceViewHelper {

	private FrameLayout mFrameLayout;
	private CameraSurfaceView mPreview;
	private Camera mCamera;
	/**
	 * Static, so each new helper overwrites it, and the cast requires the current context to be a
	 * Cocos2dxActivity.
	 */
	private static Cocos2dxActivity mActivity;

	public CameraSurfaceViewHelper(FrameLayout frameLayout) {
		mFrameLayout = frameLayout;
		mActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
	}
	
	public void showCamera() {
		mCamera = getCameraInstance();
        if (mCamera != null) {
	        mPreview = new CameraSurfaceView(mActivity, mCamera);
	        mFrameLayout.addView(mPreview);
			mActivity.getGLSurfaceView().bringToFront();
        }
	}
	
	public void hidCamera() {
		if (mPreview != null) {
			mFrameLayout.removeView(mPreview);
			mPreview = null;
			mCamera.release();
		}
	}



	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

}
