/*
 * Builds the file path for the shared QR image; only the path is computed here, and BarcodeUtil
 * creates the directory.
 */
package com.obnerel.commonsurport.barcode;

import android.content.Context;

import java.io.File;

public class ActSaveBarcode {
    /** 分享二维码图片的保存位置(外部files目录, 不可用时内部files目录) */
    public static String getBarcodeImgSavePath(Context context) {
        File root = context.getExternalFilesDir(null);
        return new File(root != null ? root : context.getFilesDir(), "barcode/share_barcode.png").getAbsolutePath();
    }
}
