// Stand-in for the cocos2d-x engine (org.cocos2dx.lib): the game's base activity. Its GL view is a plain View in a
// FrameLayout set as content, and the "GL thread" is the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private View mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;

        FrameLayout frameLayout = new FrameLayout(this);
        mGLSurfaceView = new View(this);
        frameLayout.addView(mGLSurfaceView);
        setContentView(frameLayout);
    }

    public View getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * UI thread here; cocos2d-x queues this on its GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
