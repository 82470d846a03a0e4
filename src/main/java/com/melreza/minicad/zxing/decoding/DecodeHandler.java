/*
 * Runs on the decode thread's looper. Each DECODE message carries one YUV preview frame, with its
 * width and height in arg1 and arg2. The frame is cropped to the scan frame through CameraManager,
 * binarized and read with a MultiFormatReader built from the thread's hints. The outcome goes back
 * to CaptureActivityHandler as DECODE_SUCCEEDED, with the result and a thumbnail, or as
 * DECODE_FAILED. QUIT stops the looper.
 */
package com.melreza.minicad.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melreza.minicad.zxing.camera.CameraManager;

import java.util.Map;

/**
 * 解码（解码线程上）
 * Decodes one preview frame inside the scan frame and tells the activity's handler whether it
 * found a code; a found code comes with a small grey picture of the scanned area.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivityHandler activityHandler;
    private final MultiFormatReader multiFormatReader;
    /**
     * Once QUIT sets this false, any DECODE message still queued behind it is dropped instead of
     * decoded.
     */
    private boolean running = true;

    DecodeHandler(CaptureActivityHandler activityHandler, Map<DecodeHintType, Object> hints) {
        this.activityHandler = activityHandler;
        multiFormatReader = new MultiFormatReader();
        // Hints are set once here; decodeWithState reuses them for every frame without setting
        // them again.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                running = false;
                // handleMessage runs on the decode thread, so this is that thread's looper;
                // quitting it ends Looper.loop in DecodeThread.run, so the thread can finish and
                // be joined.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, whether or not a code was found.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            Message message = Message.obtain(activityHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail shows only the cropped scan area, not the whole frame.
            bundle.putParcelable(CaptureActivityHandler.BARCODE_BITMAP, toBitmap(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // On this message the activity handler asks the camera for the next frame, so frames
            // are decoded one at a time.
            Message.obtain(activityHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        // renderThumbnail gives one ARGB int per pixel, row by row, so the row stride is the
        // thumbnail width.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
