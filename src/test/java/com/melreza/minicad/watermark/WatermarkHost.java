package com.melreza.minicad.watermark;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melreza.minicad.AppDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What a phone gives the watermark camera and Robolectric does not: a back camera whose shutter delivers a JPEG
 * (Robolectric's camera hands the picture callback an empty array), the preview surface being created, the
 * media store that keeps pictures under Pictures/, and a finger dragged across a view. The start command's host too.
 */
public final class WatermarkHost {

    private WatermarkHost() {
    }

    /** A back camera (sensor turned 90°) and the camera permission granted; the media store registered. */
    public static void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }

    /** The camera screen goes live: its preview surface is created and its sensor sees a picture of that colour. */
    public static void live(AppDriver app, Activity cam, int color) {
        surfaceCreated(cam);
        app.settle();
        sensor(cam, jpeg(490, 360, color));
    }

    /** The display system creates the preview surface of the screen's SurfaceView. */
    static void surfaceCreated(Activity a) {
        SurfaceView sv = a.findViewById(AppDriver.idOf("surfaceView"));
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(sv)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
    }

    /** The sensor: the next shots of the screen's camera deliver this JPEG to its picture callback. */
    static void sensor(Activity a, byte[] jpeg) {
        try {
            Field f = a.getClass().getDeclaredField("pictureCallback");
            f.setAccessible(true);
            Camera.PictureCallback app = (Camera.PictureCallback) f.get(a);
            f.set(a, (Camera.PictureCallback) (data, camera) -> app.onPictureTaken(data.length == 0 ? jpeg : data, camera));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sensor picture of the given size and colour. */
    static byte[] jpeg(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** A finger pressed at (x1, y1) of the view, moved in steps to (x2, y2) and lifted, through its window. */
    static void drag(AppDriver app, View v, float x1, float y1, float x2, float y2) {
        View root = v.getRootView();
        int[] at = new int[2];
        int[] base = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float ox = at[0] - base[0];
        float oy = at[1] - base[1];
        long t = SystemClock.uptimeMillis();
        send(root, t, MotionEvent.ACTION_DOWN, ox + x1, oy + y1);
        int steps = 8;
        for (int i = 1; i <= steps; i++) {
            send(root, t + i * 16, MotionEvent.ACTION_MOVE, ox + x1 + (x2 - x1) * i / steps, oy + y1 + (y2 - y1) * i / steps);
        }
        send(root, t + (steps + 1) * 16, MotionEvent.ACTION_UP, ox + x2, oy + y2);
        app.settle();
    }

    private static void send(View root, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        // getRawX/Y of a window at the screen's top left equal the window coordinates
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * The media store: an insert into images names a file under its RELATIVE_PATH and DISPLAY_NAME in shared
     * storage, its content streams read and write that file, and a query answers its DATA path. (Streams, not
     * file descriptors: closing a descriptor under Robolectric needs java.io opened to it.)
     */
    public static class MediaStandIn extends ContentProvider {
        private final List<File> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String dir = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            File folder = new File(Environment.getExternalStorageDirectory(), dir == null ? Environment.DIRECTORY_PICTURES : dir);
            folder.mkdirs();
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            File file = new File(folder, name);
            for (int n = 1; rows.contains(file) || file.exists(); n++) {
                int dot = name.lastIndexOf('.');
                file = new File(folder, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
            }
            rows.add(file);
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            final File f = file;
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(row, () -> {
                try {
                    return new FileOutputStream(f);
                } catch (IOException e) {
                    return null;
                }
            });
            resolver.registerInputStreamSupplier(row, () -> {
                try {
                    return new FileInputStream(f);
                } catch (IOException e) {
                    return null;
                }
            });
            return row;
        }

        private File row(Uri uri) throws FileNotFoundException {
            long id = ContentUris.parseId(uri);
            if (id < 1 || id > rows.size()) throw new FileNotFoundException(String.valueOf(uri));
            return rows.get((int) id - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                File file = row(uri);
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                c.addRow(new Object[]{file.getPath()});
                return c;
            } catch (FileNotFoundException e) {
                return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
