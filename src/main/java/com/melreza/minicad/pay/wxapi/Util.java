/*
 * Turns a bitmap into PNG bytes for WeChat requests.
 */
package com.melreza.minicad.pay.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信请求用到的小工具。
 */
public class Util {

    /**
     * 把图片压成 PNG 字节（分享卡片的缩略图），needRecycle 为 true 时压完回收图片。
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the output size follows the
        // bitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // After this, the caller must not draw or reuse bmp; its bytes are already in output.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
