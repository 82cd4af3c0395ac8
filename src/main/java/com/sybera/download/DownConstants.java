/*
 * Holds the notification id counter shared by download tasks.
 */
package com.sybera.download;

public class DownConstants {
    // 通知id，每个下载任务取下一个
    public static int notifyID = 1000;
}
