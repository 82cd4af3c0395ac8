/*
 * Appends text to a file as UTF-8, creating parent directories first, and deletes files; write
 * errors are only logged.
 */
package com.obnerel.commonsurport.util;

import com.obnerel.commonsurport.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {
    private final static String TAG = FileUtil.class.getSimpleName();

    public static void saveAsFileAppend(String content, String filePath) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false for null, for a missing file, or when the delete fails; evaluation stops
        // at the first check that fails.
        return file != null && file.exists() && file.delete();
    }
}
