/*
 * Turns a string into a QR code image and saves it as a PNG file at the path that ActSaveBarcode
 * gives for the app. encodeBarcode does the whole job in one call. ZXing builds a bit matrix, the
 * matrix is painted into a black-and-white bitmap, and the bitmap is compressed into the file. Any
 * failure along the way is logged and reported as false.
 */
package com.obnerel.barcodeencode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.barcode.ActSaveBarcode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BarcodeUtil {
    private final static String TAG = BarcodeUtil.class.getSimpleName();
    private final static int BARCODE_SIZE = 400;

    /**
     * 把content编成二维码, 存成PNG到ActSaveBarcode.getBarcodeImgSavePath
     * @param type 内容类型, 如"TEXT_TYPE"(按文本编码)
     */
    public boolean encodeBarcode(String type, String content, Activity activity) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // The character-set hint makes the writer encode non-ASCII content, such as Chinese
            // text, as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, BARCODE_SIZE,
                    BARCODE_SIZE, hints);
            // The size is read back from the matrix rather than assumed to be BARCODE_SIZE,
            // because the writer may return a larger matrix than requested.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row: pixel (x, y) lands at y*width+x, so in a
                    // 400-wide image (3, 2) is index 803.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);

            File file = new File(ActSaveBarcode.getBarcodeImgSavePath(activity.getApplicationContext()));
            // The parent directory must exist before the stream can open the file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; the result says whether
            // compression succeeded.
            boolean bRes = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return bRes;
        } catch (Exception e) {
            MLog.w(TAG, "", e);
            return false;
        }
    }
}
