/*
 * Resolves resource ids by name at run time within the app's own package. Each public getter fixes
 * one resource type and passes it to the single private lookup built on getIdentifier. An unknown
 * name gives 0, so callers must test for 0 before using the result.
 */
package com.tq.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class ResourceUtil {
    /**
     * Used as the type argument to getIdentifier, so each value must match the resource type name,
     * such as layout or drawable.
     */
    public static final String ANIM = "anim";
    public static final String COLOR = "color";
    public static final String DIMEN = "dimen";
    public static final String DRAWABLE = "drawable";
    public static final String ID = "id";
    public static final String LAYOUT = "layout";
    public static final String STRING = "string";
    public static final String STYLE = "style";

    /**
     * type is the resource type, such as ANIM or LAYOUT. The lookup is always in the app's own
     * package. Returns 0 when nothing matches, and the catch only logs.
     */
    private static int getResourcesIdByName(Context context, String type,
                                            String resourcesName) {
        Resources resources = context.getResources();
        int id = 0;
        try {
            // getIdentifier returns 0 for an unknown name rather than throwing. A plain miss
            // therefore returns 0 without reaching the log in the catch.
            id = resources.getIdentifier(resourcesName, type, context.getPackageName());
        } catch (Exception e) {
            Log.e("TwAndroid", "Can not find the resource :" + resourcesName);
        }
        return id;
    }

    public static int getAnimId(Context context, String animName) {
        return getResourcesIdByName(context, ANIM, animName);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getResourcesIdByName(context, DRAWABLE, drawableName);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return getResourcesIdByName(context, LAYOUT, layoutName);
    }

    /**
     * Looks up the "id" resource type, such as a view id declared in a layout.
     */
    public static int getViewID(Context context, String viewId) {
        return getResourcesIdByName(context, ID, viewId);
    }

    public static int getColorId(Context context, String colorName) {
        return getResourcesIdByName(context, COLOR, colorName);
    }

    public static int getDimenId(Context context, String dimenName) {
        return getResourcesIdByName(context, DIMEN, dimenName);
    }

    public static int getStringId(Context context, String stringName) {
        return getResourcesIdByName(context, STRING, stringName);
    }

    public static int getStyleId(Context context, String styleName) {
        return getResourcesIdByName(context, STYLE, styleName);
    }
}
