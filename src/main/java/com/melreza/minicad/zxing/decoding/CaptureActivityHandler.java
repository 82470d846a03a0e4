package com.melreza.minicad.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melreza.minicad.ui.ScanQrCodeActivity;
import com.melreza.minicad.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫码流程控制（主线程）
 * With an activity: starts the preview and feeds preview frames one at a time to a decoding
 * thread until one decodes; the result goes to activity.handleDecode and the scan pauses until
 * restartPreviewAndDecode(). Without one (the photo screen): only runs the preview and keeps the
 * camera focusing until pause().
 */
public final class CaptureActivityHandler extends Handler {

    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final ScanQrCodeActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(ScanQrCodeActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // SUCCESS lets restartPreviewAndDecode start the first round.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    public CaptureActivityHandler() {
        activity = null;
        decodeThread = null;
        state = State.PREVIEW;
        CameraManager.get().startPreview();
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus again while the preview runs; a stopped or finished scan lets it lapse.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                if (state == State.DONE) {
                    break;
                }
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // Nothing in this frame: ask for the next one.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decoding thread and drops pending results. Call before closing
     * the camera.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        if (decodeThread != null) {
            Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
            try {
                decodeThread.join(500L);
            } catch (InterruptedException e) {
                // continue with the shutdown
            }
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /**
     * Stops the preview (the camera stays open until closeDriver).
     */
    public void pause() {
        quitSynchronously();
    }

    /**
     * Scans again after a result.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS && decodeThread != null) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
