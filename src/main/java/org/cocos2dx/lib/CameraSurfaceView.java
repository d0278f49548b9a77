/*
 * Shows a camera's preview on this view's surface. The constructor registers the view as its own
 * holder callback, so preview starts when the surface is created and stops when it is destroyed;
 * this class never opens or releases the camera.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	public CameraSurfaceView(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
	}
}
