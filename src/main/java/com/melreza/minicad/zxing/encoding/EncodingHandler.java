/*
 * Encodes a string as a QR code with zxing's QRCodeWriter and paints each cell of the resulting
 * BitMatrix as one opaque black or white pixel in a new ARGB_8888 Bitmap.
 */
package com.melreza.minicad.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码
 */
public final class EncodingHandler {

    /**
     * Both colours have alpha FF, so the code is fully opaque.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * A square QR code of str (UTF-8), black on white, widthAndHeight pixels a side.
     */
    public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The writer scales the code to fill the requested size. If that size is smaller than the
        // code needs, the matrix comes out larger, so width and height are read back from the
        // matrix.
        BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Row-major index: with width 200, the cell at x 3, y 2 lands at 2 * 200 + 3 = 403.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Stride is width, so the array is copied row for row from the bitmap's top-left corner.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
