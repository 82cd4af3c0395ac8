/*
 * Builds and creates app-private directories for book data and the image cache, returning paths
 * that a file name can be appended to directly.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;

import java.io.File;

public class MyFilesManager {
    public static String getBookidDir(Context context, String bookId) {
        // bookId goes straight into the path: "123" gives .../books/123/.
        return makeDir(context, "books/" + bookId);
    }

    public static String getCacheImgDir(Context context) {
        return makeDir(context, "imgcache");
    }

    /** 外部存储可用时放在外部files目录,否则放在内部files目录; 返回的路径以"/"结尾 */
    private static String makeDir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        File dir = new File(root != null ? root : context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
