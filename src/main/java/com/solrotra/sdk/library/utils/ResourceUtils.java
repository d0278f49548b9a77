/*
 * Resolves app resources by name at runtime, looking up ids in the context's own package with
 * getIdentifier and then loading strings or color state lists from those ids. Each lookup catches
 * any exception, logs the type and name, and returns a default (0, an empty string or null)
 * instead of throwing. It also reports whether the current configuration is landscape.
 */
package com.solrotra.sdk.library.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;

/**
 * Description: ResourceUtils provides get method about id, string and so on.
 */

public class ResourceUtils
{

    /**
     * Type names to pass as the type argument of getResourcesIdByName.
     */
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_ID = "id";
    public static final String TYPE_DRAWABLE = "drawable";

    /**
     * Looks up a resource id by name and type in the app's package; returns 0 if not found.
     */
    public static int getResourcesIdByName(String name, String type, Context context)
    {
        // Stays 0 when the lookup fails; getIdentifier also returns 0 for an unknown name, so
        // callers should check for 0.
        int id = 0;
        try
        {
            id = context.getResources().getIdentifier(name, type, context.getPackageName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:" + type + ",name:" + name + " NOT FOUND!");
        }
        return id;
    }

    public static String getStringByName(String name, Context mContext)
    {
        String text = "";
        try
        {
            int resId = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
            // An unknown name gives resId 0, which makes getString throw; the catch then leaves
            // text as "".
            text = mContext.getResources().getString(resId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:" + "string" + ",name:" + name + " NOT FOUND!");
        }
        return text;
    }

    public static ColorStateList getColorByName(String name, Context mContext)
    {
        ColorStateList csl = null;
        try
        {
            int resId = mContext.getResources().getIdentifier(name, "color", mContext.getPackageName());
            // Follows the same path as strings: id 0 throws here, so csl stays null and callers
            // must null-check it.
            csl = mContext.getResources().getColorStateList(resId);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.e("OverSea----->", " type:" + "color" + ",name:" + name + " NOT FOUND!");
        }
        return csl;
    }


    public static boolean isScreenLandscape(Context mContext)
    {
        int ori = mContext.getResources().getConfiguration().orientation;
        switch (ori)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
        }
        // Any other orientation value, such as undefined, counts as not landscape.
        return false;
    }
}
