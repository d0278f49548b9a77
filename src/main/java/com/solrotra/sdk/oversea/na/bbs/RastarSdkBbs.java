/*
 * Singleton facade for community features. Each overridden method asks ComponentFactory for the
 * implementation configured under channel "NAVER" and module "BBS", then forwards the call to it.
 * The factory builds a new instance on every call, so no implementation object is kept between
 * calls here. When nothing is configured or the class cannot be built, the call does nothing.
 * Methods not overridden, such as init or isNaverShowing, keep RSAbsBbs's empty or false defaults.
 */
package com.solrotra.sdk.oversea.na.bbs;

import android.content.Context;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.core.ComponentFactory;

public class RastarSdkBbs extends RSAbsBbs {

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static RastarSdkBbs mInstance = null;

    /**
     * Private, so getInstance is the only way to get an instance; ComponentFactory can still reach
     * it because it makes constructors accessible.
     */
    private RastarSdkBbs() {

    }

    public static RastarSdkBbs getInstance() {
        // The class lock makes sure that concurrent first calls create only one instance.
        synchronized (RastarSdkBbs.class) {
            if (mInstance == null) {
                mInstance = new RastarSdkBbs();
            }

            return mInstance;
        }
    }

    @Override
    public void startNaverWidget(Context context) {
        // The factory returns null and logs an error when the component is unsupported, which is
        // why the null check follows. The configured class must extend RSAbsBbs, or this cast
        // throws.
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.startNaverWidget(context);
        }
    }
    
    @Override
    public void stopNaverWidget(Context context) {
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.stopNaverWidget(context);
        }
    }

    @Override
    public void startNaverHome(Context context) {
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.startNaverHome(context);
        }
    }

    @Override
    public void startNaverWrite(Context context) {
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.startNaverWrite(context);
        }
    }

    @Override
    public void startNaverImageWrite(Context context, String imagePath) {
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.startNaverImageWrite(context, imagePath);
        }
    }

    @Override
    public void startNaverVideoWrite(Context context, String videoPath) {
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.startNaverVideoWrite(context, videoPath);
        }
    }

    @Override
    public void stopNaver(Context context) {
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.stopNaver(context);
        }
    }

    @Override
    public void setNaverCallback(RastarCallback callback) {
        // The callback goes to a newly built implementation that is not stored here afterwards.
        RSAbsBbs naver = (RSAbsBbs) ComponentFactory.createComponent("NAVER", "BBS");
        if (null != naver) {
            naver.setNaverCallback(callback);
        }
    }
}
