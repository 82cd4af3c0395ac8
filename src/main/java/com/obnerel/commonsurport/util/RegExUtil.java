/*
 * Strips whitespace, or words that pose as staff, from user text.
 */
package com.obnerel.commonsurport.util;

public class RegExUtil {
    /** 去掉所有空白字符 */
    public static String filterSpaceText(String text) {
        return text.replaceAll("\\s+", "");
    }

    /** 去掉冒充管理人员的字眼 */
    public static String filterManager(String text) {
        // (?i) makes "ADMIN" and "Administrator" match too; text must not be null.
        return text.replaceAll("(?i)管理员|版主|客服|官方|admin(istrator)?", "");
    }
}
