package com.melreza.minicad.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理
 * Holds the one android.hardware.Camera of the scan and photo screens: opens it on a surface,
 * turns the preview upright for the screen, starts and stops the preview, hands single preview
 * frames and auto-focus results to a Handler, and maps the scan frame (drawn by ViewfinderView)
 * onto the preview picture for the decoder.
 */
public final class CameraManager {

    // 对焦间隔
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    // 预览尺寸上限
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    // 预览区（SurfaceView）大小
    private Point surfaceSize;
    // 相机预览图大小（相机方向）
    private Point previewSize;
    private int displayOrientation = 90;
    private boolean autoFocusLoop;
    private Rect framingRectInPreview;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && previewSize != null) {
                // One frame per request: the handler asks again when it wants the next one.
                handler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the back camera (once) and shows its preview on the holder's surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            int cameraId = findBackCamera();
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            configure(holder, cameraId);
        } else {
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRectInPreview = null;
        }
    }

    /**
     * Releases the camera and drops this manager; init() makes a new one.
     */
    public void destroy() {
        closeDriver();
        cameraManager = null;
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            if (autoFocusLoop) {
                camera.cancelAutoFocus();
            }
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
        autoFocusHandler = null;
    }

    /**
     * The next preview frame goes to handler as message what, with arg1/arg2 the frame's width and
     * height and obj its YUV bytes.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * On cameras without continuous focus, focuses once and then sends what to handler after a
     * short pause, so the handler can ask again. Cameras that focus by themselves need nothing.
     */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing && autoFocusLoop) {
            autoFocusHandler = handler;
            autoFocusMessage = what;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * The scan frame for a view of the given size: a centred square, 5/8 of the shorter side.
     */
    public static Rect getFramingRect(int width, int height) {
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The scan frame in preview picture coordinates (the camera's own orientation).
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            if (surfaceSize == null || previewSize == null) {
                return null;
            }
            int sw = surfaceSize.x;
            int sh = surfaceSize.y;
            int pw = previewSize.x;
            int ph = previewSize.y;
            Rect f = getFramingRect(sw, sh);
            Rect r;
            switch (displayOrientation) {
                case 90:
                    // The picture's x runs down the screen, its y from the right edge leftward.
                    r = new Rect(f.top * pw / sh, (sw - f.right) * ph / sw, f.bottom * pw / sh, (sw - f.left) * ph / sw);
                    break;
                case 180:
                    r = new Rect((sw - f.right) * pw / sw, (sh - f.bottom) * ph / sh, (sw - f.left) * pw / sw, (sh - f.top) * ph / sh);
                    break;
                case 270:
                    r = new Rect((sh - f.bottom) * pw / sh, f.left * ph / sw, (sh - f.top) * pw / sh, f.right * ph / sw);
                    break;
                default:
                    r = new Rect(f.left * pw / sw, f.top * ph / sh, f.right * pw / sw, f.bottom * ph / sh);
                    break;
            }
            r.intersect(0, 0, pw, ph);
            framingRectInPreview = r;
        }
        return framingRectInPreview;
    }

    /**
     * The part of a preview frame inside the scan frame, as zxing reads it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null || rect.isEmpty()) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    private int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void configure(SurfaceHolder holder, int cameraId) {
        Rect frame = holder.getSurfaceFrame();
        if (frame == null || frame.isEmpty()) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            surfaceSize = new Point(dm.widthPixels, dm.heightPixels);
        } else {
            surfaceSize = new Point(frame.width(), frame.height());
        }

        // Turn the picture upright for the current screen rotation.
        int degrees = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int sensor = 90;
        boolean front = false;
        if (cameraId >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            sensor = info.orientation;
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        if (front) {
            displayOrientation = (360 - (sensor + degrees) % 360) % 360;
        } else {
            displayOrientation = (sensor - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusLoop = false;
        if (focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                autoFocusLoop = true;
            }
        }
        camera.setParameters(parameters);
        Camera.Size used = camera.getParameters().getPreviewSize();
        previewSize = used != null ? new Point(used.width, used.height)
                : size != null ? new Point(size.width, size.height) : null;
        framingRectInPreview = null;
    }

    /**
     * The supported size whose shape is nearest the surface's (seen in the camera's orientation),
     * the larger one on a tie, within MAX_PREVIEW_PIXELS.
     */
    private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return parameters.getPreviewSize();
        }
        boolean rotated = displayOrientation == 90 || displayOrientation == 270;
        float want = rotated ? (float) surfaceSize.y / surfaceSize.x : (float) surfaceSize.x / surfaceSize.y;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.height <= 0 || s.width * s.height > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float diff = Math.abs((float) s.width / s.height - want);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best != null ? best : parameters.getPreviewSize();
    }
}
