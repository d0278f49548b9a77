/*
 * Keeps a counter and a timestamp per URL in a private SharedPreferences file, under keys made
 * from "count" or "time" joined to the URL. isWithinLoadTime compares the stored time against the
 * clock to tell whether a page is still inside a time budget, and clearAll wipes the entries for
 * every URL at once.
 */
package com.solrotra.sdk.oversea.na.framework.webwrapper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网页请求配置辅助Sp类
 */

public class WebViewSpUtils {
    public static final String PREF_NAME = "webview_util_pf";

    public static void setCount(Context context,String url,int count){
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("count" + url,count);
        // commit writes synchronously and blocks the caller on disk I/O, unlike apply.
        editor.commit();
    }

    public static int getCount(Context context, String url){
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A URL that was never counted reads as 1, not 0.
        return mPreferences.getInt("count" + url,1);
    }

    public static void setTime(Context context,String url,long time){
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("time" + url,time);
        editor.commit();
    }

    public static long getTime(Context context,String url){
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default of 1 ms means an unset time gives an elapsed value about equal to the
        // current clock, so the window check fails for any realistic budget.
        return mPreferences.getLong("time" + url,1);
    }

    /**
     * Example: a stored time of 1000, a clock of 4000 and a loadTime of 5000 give an elapsed 3000,
     * which is inside the window; a stored time in the future gives a negative value and counts as
     * outside.
     */
    public static boolean isWithinLoadTime(Context context,String url,long loadTime){
        long wasteTime = (System.currentTimeMillis()-getTime(context,url));
        System.out.println("webview loading time="+wasteTime);
        return wasteTime <= loadTime && wasteTime > 0;
    }

    public static void clearAll(Context context){
        SharedPreferences mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.commit();
    }
}
