/*
 * Resolves resource IDs and values by name at runtime. Every ID lookup goes through
 * ResourceUtils.getResourcesIdByName with a fixed resource type string, such as "layout" or
 * "drawable".
 */
package com.solrotra.sdk.oversea.na.framework.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import com.solrotra.sdk.library.utils.ResourceUtils;

/**
 * 按名称查找资源，查找交给 {@link ResourceUtils}
 */
public class ResourcesUtils {

    /**
     * type must be an Android resource type name; for example, getLayoutID passes "layout" and
     * getAnimationID passes "anim".
     */
    public static int getResourcesID(String name, String type, Context context) {
        return ResourceUtils.getResourcesIdByName(name, type, context);
    }

    public static int getID(String name, Context context) {
        return getResourcesID(name, "id", context);
    }

    public static int getLayoutID(String name, Context context) {
        return getResourcesID(name, "layout", context);
    }

    public static int getStringID(String name, Context context) {
        return getResourcesID(name, "string", context);
    }

    public static int getDrawableID(String name, Context context) {
        return getResourcesID(name, "drawable", context);
    }

    public static int getColorID(String name, Context context) {
        return getResourcesID(name, "color", context);
    }

    public static int getStyleID(String name, Context context) {
        return getResourcesID(name, "style", context);
    }

    public static int getAnimationID(String name, Context context) {
        return getResourcesID(name, "anim", context);
    }

    /**
     * 颜色值
     */
    public static int getColor(String name, Context context) {
        ColorStateList colors = ResourceUtils.getColorByName(name, context);
        // A null ColorStateList from the lookup gives 0, which is fully transparent black. Callers
        // therefore cannot tell a missing color from a real transparent one.
        return colors == null ? 0 : colors.getDefaultColor();
    }

    public static String getString(String name, Context context) {
        return ResourceUtils.getStringByName(name, context);
    }
}
