/*
 * Formats book word counts, timestamps and url-derived file names for display and storage.
 */
package com.obnerel.commonsurport.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {
    /** 字数格式化: "352000" -> "35.2万字", "8000" -> "8000字" */
    public static String formatBookSize(String size) {
        try {
            int count = Integer.parseInt(size.trim());
            // At the boundary, 9999 gives "9999字" and 10000 gives "1.0万字". Input that is null or
            // not a number fails to parse and comes back unchanged, with null becoming an empty
            // string.
            return count < 10000 ? count + "字" : String.format(Locale.CHINA, "%.1f万字", count / 10000f);
        } catch (Exception e) {
            return size == null ? "" : size;
        }
    }

    public static String getFormatDate_HH_MM(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** url的最后一段路径作文件名(去掉参数和扩展名,非法字符换成_) */
    public static String urlToFileName(String url) {
        String name = url;
        int index = name.indexOf('?');
        if (index >= 0) {
            name = name.substring(0, index);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        name = name.replaceAll("[^A-Za-z0-9_-]", "_");
        return NullUtil.isNull(name) ? MD5.getMd5Str(url) : name;
    }
}
