/*
 * Static helpers that read the current app's label, package name and version from PackageManager
 * through Utils.getContext(), check whether a package is known, launch an app, and install an apk
 * by running the pm command. A package that cannot be found gives null, -1 or false rather than an
 * exception.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

/**
 * Description: AppUtils provides the app's name, package, version and app install / launch.
 */

public class AppUtils
{

    private AppUtils()
    {
        // Throwing here means the class has only static use, even if the constructor is reached by
        // reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getAppName()
    {
        Context context = Utils.getContext();
        // loadLabel resolves the label resource or string for the current locale.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppPackageName()
    {
        return Utils.getContext().getPackageName();
    }

    public static String getAppVersionName()
    {
        PackageInfo info = getPackageInfo(getAppPackageName());
        return info == null ? null : info.versionName;
    }

    public static int getAppVersionCode()
    {
        PackageInfo info = getPackageInfo(getAppPackageName());
        // versionCode is the int form; -1 means this app's own package info could not be read.
        return info == null ? -1 : info.versionCode;
    }

    public static boolean isInstallApp(String packageName)
    {
        // Flags 0 ask PackageManager for basic info only; a NameNotFoundException becomes false
        // through getPackageInfo.
        return getPackageInfo(packageName) != null;
    }

    public static void launchApp(String packageName)
    {
        Context context = Utils.getContext();
        // This is null when the package is not installed or has no launcher activity, and that
        // case is only logged.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
        {
            LogUtils.e("AppUtils", "launchApp: no launch intent for " + packageName);
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Installs the apk at filePath with "pm install -r" (needs a system or rooted app); returns true on success.
     */
    public static boolean installAppSilent(String filePath)
    {
        try
        {
            // The array form passes filePath as one argument with no shell parsing, so a path with
            // spaces stays whole; -r replaces an existing install.
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", filePath});
            try
            {
                // Blocks the calling thread until pm exits, and only exit status 0 counts as
                // success.
                return process.waitFor() == 0;
            }
            finally
            {
                // destroy runs in finally, so the process is released on the return path too.
                process.destroy();
            }
        }
        catch (IOException | InterruptedException e)
        {
            // Failing to start pm or being interrupted while waiting both log the message and
            // return false.
            LogUtils.e("AppUtils", "installAppSilent " + filePath + " failed: " + e.getMessage());
            return false;
        }
    }

    private static PackageInfo getPackageInfo(String packageName)
    {
        try
        {
            return Utils.getContext().getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }
}
