package com.solrotra.sdk.library.utils;

import android.os.Environment;

import java.io.File;

/**
 * Description: SDCardUtils provides the external storage state and the SDK's file folders.
 */

public class SDCardUtils
{

    /**
     * Folder name under the external storage root.
     */
    private static final String SHARE_DATA_DIR = "rastar";

    private SDCardUtils()
    {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isSDCardEnable()
    {
        // False for a read-only mount as well as for no storage.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Folder on the external storage shared by the games (kept when the app is uninstalled), ending in "/".
     */
    public static String getShareDataPath()
    {
        // Built even when no storage is mounted, so check isSDCardEnable first.
        return Environment.getExternalStorageDirectory().getPath() + File.separator + SHARE_DATA_DIR + File.separator;
    }

    /**
     * The app's own data folder, ending in "/".
     */
    public static String getDataPath()
    {
        // Internal storage, which is removed when the app is uninstalled.
        return Utils.getContext().getApplicationInfo().dataDir + File.separator;
    }
}
