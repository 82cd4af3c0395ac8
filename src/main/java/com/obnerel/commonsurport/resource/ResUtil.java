/*
 * Looks up resource ids by name in the app's own package; getIdentifier returns 0 when no such id
 * or drawable exists.
 */
package com.obnerel.commonsurport.resource;

import android.content.Context;

public class ResUtil {
    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
