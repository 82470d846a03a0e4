/*
 * Drives the watermark camera through AppDriver, with WatermarkHost supplying the back camera,
 * preview surface, media store and finger drags that Robolectric lacks. setUp registers a receiver
 * that collects the "url" extra of every SAVE_WATERMARK_PHOTO broadcast into saved, and the tests
 * decode the saved photo from saved.get(0). Every shot delivers a uniform GREEN sensor picture, so
 * any pixel that is not near GREEN must come from the annotations or the watermark box. Colours
 * are compared with assertNear, which allows for JPEG loss. The red() check instead reads the
 * drawing view's own bitmap with exact equality.
 */
package com.melreza.minicad.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.ImagePickerActivity;
import com.melreza.minicad.ui.PhotoActivity;
import com.melreza.minicad.ui.WatermarkCameraActivity;
import com.melreza.minicad.widget.DrawingView;
import com.melreza.minicad.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The watermark camera, reached from a new image marker's photo list (its camera sheet). */
@RunWith(RobolectricTestRunner.class)
public class WatermarkCameraTest {

    /**
     * The sensor picture's colour, kept well apart from the red and blue drawing colours so that
     * the pixel checks can tell them apart.
     */
    static final int GREEN = Color.rgb(0, 160, 0);
    private final AppDriver app = new AppDriver();
    /**
     * Filled by the receiver registered in setUp, one entry per saved photo, in the order the
     * broadcasts arrive.
     */
    private final List<String> saved = new ArrayList<>();

    @Before
    public void setUp() {
        AppDriver.startServer();
        WatermarkHost.setUp();
        // Registered as not exported; the receiver is the only place the tests learn the saved
        // file's path.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                saved.add(intent.getStringExtra("url"));
            }
        }, new IntentFilter("SAVE_WATERMARK_PHOTO"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void aMarkerPhotoIsShotAnnotatedSavedUploadedAndKeptWithTheDrawing() throws IOException {
        // Writes the drawing under the SD card's MiniCAD folder; the same open intent is reused
        // later to reopen it.
        File dwg = AppDriver.file(new File(AppDriver.SDCARD, "MiniCAD"), "watermark.dwg", "AC1015 watermark");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DwgActivity.class).putExtra("file", dwg.getPath());
        app.start(open);
        // These taps start an image marker on the drawing and open the camera through its
        // watermark entry.
        app.tap("draw_insert");
        app.tap("insert_img");
        app.tap("dwg_view");
        app.tap("tv_watermark");
        Activity cam = app.current();
        assertTrue(cam instanceof WatermarkCameraActivity);
        // Creates the preview surface and makes the next shot return a 490 by 360 GREEN JPEG.
        WatermarkHost.live(app, cam, GREEN);
        app.tap("iv_take_picture");
        View draw = app.findById("view_draw");

        app.tap("ll_paint_rect");                               // red is the starting colour
        WatermarkHost.drag(app, draw, 100, 100, 400, 300);
        // From here the later strokes are blue and thicker, as the ellipse, arrow and sketch pixel
        // checks confirm.
        app.tap("ll_color6");
        app.tap("ll_line_weight");
        app.tap("ll_linewidth2");
        app.tap("ll_paint_ellipse");
        WatermarkHost.drag(app, draw, 100, 500, 400, 700);
        app.tap("ll_paint_arrow");
        WatermarkHost.drag(app, draw, 500, 100, 650, 400);
        app.tap("ll_paint_sketch");
        WatermarkHost.drag(app, draw, 450, 600, 650, 800);
        app.tap("ll_paint_text");
        // A drag with equal start and end points acts as a tap and opens the text entry at (580,
        // 520). The second tap at (600, 900) ends that entry.
        WatermarkHost.drag(app, draw, 580, 520, 580, 520);
        ((EditText) app.findById("et_text")).setText("A1");
        WatermarkHost.drag(app, draw, 600, 900, 600, 900);
        View title = app.findById("tv_name");
        int[] before = centre(title, draw);
        // Moves the watermark title by (200, -400) within its own coordinates, from (20, 10) to
        // (220, -390).
        WatermarkHost.drag(app, title, 20, 10, 220, -390);
        int[] after = centre(title, draw);
        app.tap("tv_save");

        assertEquals(1, saved.size());
        File file = new File(saved.get(0));
        // The photo was inserted into the media store with the Pictures folder; WatermarkHost's
        // store also falls back to Pictures when no relative path is given.
        assertEquals("Pictures", file.getParentFile().getName());
        Bitmap photo = read(file);
        // The saved photo is the size of the drawing view, not of the 490 by 360 sensor picture,
        // so view coordinates can be used directly as pixel coordinates.
        assertEquals(draw.getWidth(), photo.getWidth());
        assertEquals(draw.getHeight(), photo.getHeight());
        assertNear(Color.rgb(255, 72, 31), photo.getPixel(100, 200));   // rectangle edge
        assertNear(Color.rgb(59, 144, 255), photo.getPixel(105, 600));  // ellipse edge, in blue and bold
        assertNear(Color.rgb(59, 144, 255), photo.getPixel(575, 250));  // arrow
        assertNear(Color.rgb(59, 144, 255), photo.getPixel(550, 700));  // sketch stroke
        assertNear(GREEN, photo.getPixel(150, 400));                    // the photo itself
        assertTrue(blueIn(photo, 580, 520, 680, 590));                  // the text
        // The box colour appears where the box was dragged, and plain photo appears where it
        // started.
        assertNear(Color.parseColor("#2F7BF5"), photo.getPixel(after[0], after[1]));  // the box where it was dragged
        assertNear(GREEN, photo.getPixel(before[0], before[1]));        // and not where it started
        assertNotNull(app.findById("iv_take_picture"));                 // back to the live camera
        assertNotNull(CameraManager.get().getCamera());
        // The camera is reopened after a pause, so a live camera instance exists again afterwards.
        app.pauseAndResume();                                           // and live again after a pause
        assertNotNull(CameraManager.get().getCamera());

        app.tap("back");                                                // the photo list shows it uploaded
        assertTrue(app.current() instanceof PhotoActivity);
        // Back on the photo list, the marker holds exactly one photo.
        assertEquals(1, ((RecyclerView) app.findById("rv_photo")).getAdapter().getItemCount());
        app.tap("rl_confirm");
        app.tap("back");                                                // closes the marker tool
        app.tap("back");
        app.tap("tv_save_and_quit");
        // The drawing is reopened after saving and quitting, to check that the marker and its
        // photo were kept with it.
        app.start(open);
        app.tap("draw_insert");                                         // the screen lays out again around the marker
        app.tap("dwg_view");                                            // the marker shows its photos
        ArrayList<String> urls = app.current().getIntent().getStringArrayListExtra("imgs");
        assertTrue(app.current() instanceof ImagePickerActivity);
        assertEquals(1, urls.size());
        // The marker's URL is fetched through the app's HTTP client; a body of the same length as
        // the local file shows the uploaded bytes match it.
        try (okhttp3.Response r = Api.client().newCall(new okhttp3.Request.Builder().url(urls.get(0)).build()).execute()) {
            assertEquals(file.length(), r.body().bytes().length);
        }
    }

    @Test
    public void aHiddenBoxStaysOffTheSavedPhoto() {
        Activity cam = app.start(WatermarkCameraActivity.class);
        // The box centre is taken in the decor view's coordinates before the box is hidden, since
        // a hidden box may no longer be laid out there.
        int[] box = centre(app.findById("tv_name"), cam.getWindow().getDecorView());
        app.tap("ll_select_watermark");
        app.tap("ll_hide_watermark");
        app.tap("iv_close");
        shoot(cam);
        int[] photo = centre(app.findById("view_draw"), cam.getWindow().getDecorView());
        View draw = app.findById("view_draw");
        app.tap("tv_save");
        Bitmap saved = read(new File(this.saved.get(0)));
        // Moves the box centre from decor coordinates into the photo's bitmap: box minus photo
        // centre plus half the view size. For example, a box at (540, 300), a photo centred at
        // (540, 960) and a 1080 by 1920 view give the pixel (540, 300).
        assertNear(GREEN, saved.getPixel(box[0] - photo[0] + draw.getWidth() / 2, box[1] - photo[1] + draw.getHeight() / 2));
    }

    @Test
    public void undoRedoAndDeleteFollowTheVersionsOfAMovedShape() {
        shoot();
        DrawingView draw = (DrawingView) app.findById("view_draw");
        app.tap("ll_paint_rect");
        // Draws a rectangle with corners (100, 100) and (300, 300); its left edge passes through
        // (100, 200).
        WatermarkHost.drag(app, draw, 100, 100, 300, 300);
        // The drag starts inside the rectangle, so it moves the shape by (200, 200); the left edge
        // then passes through (300, 400).
        WatermarkHost.drag(app, draw, 200, 200, 400, 400);      // grab the rectangle and move it
        assertFalse(red(draw, 100, 200));
        assertTrue(red(draw, 300, 400));
        WatermarkHost.drag(app, draw, 600, 150, 600, 150);      // a tap on empty space brings back the tools
        // Undo brings back the position before the move, and redo then restores the moved one.
        app.tap("iv_undo");
        assertTrue(red(draw, 100, 200));
        assertFalse(red(draw, 300, 400));
        app.tap("iv_redo");
        assertTrue(red(draw, 300, 400));

        // The tap at (400, 400) falls inside the moved rectangle at (300, 300)–(500, 500), which
        // selects it.
        WatermarkHost.drag(app, draw, 400, 400, 400, 400);      // a tap selects it
        app.tap("iv_delete");
        assertFalse(red(draw, 100, 200));
        assertFalse(red(draw, 300, 400));
        // After the delete, getUndo() reads false.
        assertFalse(draw.getUndo());
        app.tap("iv_redo");                                     // only the last version comes back
        assertTrue(red(draw, 300, 400));
        assertFalse(red(draw, 100, 200));
    }

    @Test
    public void aDeniedCameraIsAskedForOnceThenSentToTheSettings() {
        // The permission is denied before the screen starts, so creating the surface leads to a
        // request instead of opening the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity cam = app.start(WatermarkCameraActivity.class);
        WatermarkHost.surfaceCreated(cam);
        app.settle();
        assertEquals(Manifest.permission.CAMERA, shadowOf(cam).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(app.screenText().contains("摄像头权限使用说明"));
        // Request code 1 with a denial finishes the camera screen.
        cam.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        app.settle();
        assertTrue(cam.isFinishing());

        cam = app.start(WatermarkCameraActivity.class);
        WatermarkHost.surfaceCreated(cam);
        app.settle();
        // On the second start no permission request is made; the screen offers the settings route
        // instead.
        assertNull(shadowOf(cam).getLastRequestedPermission());
        app.tap("text:去授权");
        List<Intent> out = app.outside();
        // The last intent that left the app opens this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, out.get(out.size() - 1).getAction());
    }

    /** Opens the camera and takes a green picture. */
    private Activity shoot() {
        return shoot(app.start(WatermarkCameraActivity.class));
    }

    private Activity shoot(Activity cam) {
        WatermarkHost.live(app, cam, GREEN);
        app.tap("iv_take_picture");
        return cam;
    }

    private static boolean red(DrawingView v, int x, int y) {
        // Exact match against the rectangle's colour, read from DrawingView's bitmap in view
        // pixels; no JPEG step, so no tolerance is needed.
        return v.getBitmap().getPixel(x, y) == Color.rgb(255, 72, 31);
    }

    /** Centre of a view in the coordinates of another (here: of the photo). */
    static int[] centre(View v, View in) {
        // Both views report window positions, so subtracting them gives v's offset inside 'in'.
        // For example, v at (100, 50) of size 40 by 20 inside a view at (0, 0) gives (120, 60).
        int[] a = new int[2];
        int[] b = new int[2];
        v.getLocationInWindow(a);
        in.getLocationInWindow(b);
        return new int[]{a[0] - b[0] + v.getWidth() / 2, a[1] - b[1] + v.getHeight() / 2};
    }

    static Bitmap read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A read failure becomes an AssertionError, so callers need no throws clause and the
            // test fails right there.
            throw new AssertionError(e);
        }
    }

    private static boolean blueIn(Bitmap b, int x0, int y0, int x1, int y1) {
        // Scans x0 to x1 - 1 and y0 to y1 - 1 and stops at the first pixel with blue above 200 and
        // green below 170. The text's (59, 144, 255) passes, while GREEN (0, 160, 0) fails on
        // blue.
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) if (Color.blue(b.getPixel(x, y)) > 200 && Color.green(b.getPixel(x, y)) < 170) return true;
        }
        return false;
    }

    static void assertNear(int want, int got) {
        // Sums the per-channel differences and ignores alpha. For example, wanting (59, 144, 255)
        // and getting (70, 150, 240) gives 11 + 6 + 15 = 32, which passes because it is under 60.
        int d = Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
                + Math.abs(Color.blue(want) - Color.blue(got));
        assertTrue(String.format("#%06X is not near #%06X", got & 0xFFFFFF, want & 0xFFFFFF), d < 60);
    }
}
