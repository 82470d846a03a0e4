/*
 * Drives the drawing screen and its ruler through the app driver and checks what the tools refuse,
 * when they ask before dropping points, and which markers they place. Each test opens its own
 * drawing file and reads the outcome from toasts, view visibility, view text or the engine's
 * selection. The ruler test reads the ruler's private step by reflection, because updateValue
 * returns nothing.
 */
package com.melreza.minicad.viewer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.eltalia.android.TeighaDwgJni;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.widget.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the drawing screen's tools keep: what it refuses, what it asks before dropping, and
 * the markers it places for recordings and blocks.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerRulesTest {

    /**
     * JUnit builds a new instance for each test, so every test starts with its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void aMissingDrawingIsNotShown() {
        // The path points into the files directory, but nothing is written there, so the activity
        // must refuse to show it and report this in a toast.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DwgActivity.class);
        open.putExtra("file", new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.dwg").getPath());
        app.start(open);
        assertFalse(app.current() instanceof DwgActivity);
        assertEquals("图纸不存在", AppDriver.lastToast());
    }

    @Test
    public void theRulerStepIsThePowerOfTenAboveAndAnIgnoredScaleKeepsIt() throws Exception {
        RulerView ruler = new RulerView(RuntimeEnvironment.getApplication());
        // The step is a private field, so setAccessible is needed before getDouble can read it.
        Field step = RulerView.class.getDeclaredField("iValue");
        step.setAccessible(true);
        ruler.updateValue(0.2, true, 100, -1);      // 50 * 0.2 is exactly 10
        // After each call the field is read again, so the second check shows that a scale below 1
        // leaves the step at 100 rather than resetting it.
        assertEquals(100.0, step.getDouble(ruler), 0);
        ruler.updateValue(0.001, true, 100, -1);    // maps below 1: ignored
        assertEquals(100.0, step.getDouble(ruler), 0);
    }

    @Test
    public void measuringRefusesTooFewOrCollinearPointsAndAsksBeforeDroppingPoints() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_rules.dwg"));
        app.tap("draw_range");
        app.tap("measure_area");
        // Only two points are tapped, so finishing the area tool is refused, since it needs at
        // least three.
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 200, 100);
        app.tap("action_finish");
        assertEquals("至少需要三个点", AppDriver.lastToast());

        app.tap("measure_arc");
        // All three taps lie on y = 300, so the arc tool cannot fit a circle through them and the
        // radius label stays "0".
        Drawings.tap(app, a, 100, 300);
        Drawings.tap(app, a, 300, 300);
        Drawings.tap(app, a, 200, 300);
        assertEquals("三点共线，无法构成圆弧", AppDriver.lastToast());
        assertEquals("0", Drawings.text(app, "tv_radius"));
        // The arc panel is closed before the rectangle tool is picked, so the next checks see only
        // the rectangle tool.
        app.tap("iv_close");

        // points tapped and not yet measured: back asks first, and keeps the tool when cancelled
        app.tap("measure_rect");
        Drawings.tap(app, a, 100, 100);
        app.tap("back");
        app.tap("tv_cancel");
        // Cancel leaves the rectangle panel visible. A second back with confirm hides it, and the
        // screen stays open.
        assertEquals(View.VISIBLE, a.findViewById(R.id.measure_rect_layout).getVisibility());
        app.tap("back");
        app.tap("tv_confirm");
        assertEquals(View.GONE, a.findViewById(R.id.measure_rect_layout).getVisibility());
        assertTrue(app.current() instanceof DwgActivity);
    }

    @Test
    public void recordingAndBlockMarkersArePlaced() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_markers.dwg"));
        app.tap("draw_insert");
        app.tap("insert_voice");
        Drawings.tap(app, a, 300, 300);
        // The voice tool starts recording at the tapped point and shows its prompt in the header.
        // Finish adds exactly one marker view to the audio group.
        assertEquals("录音中，点完成结束", Drawings.text(app, "insert_top"));
        app.tap("action_finish");
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.audiosviewsgroup)).getChildCount());

        // a block picked in the block gallery is placed by the next tap
        Intent block = new Intent("IMGBLOCK");
        block.putExtra("filePath", "/blocks/door.png");
        block.putExtra("fileName", "门");
        // The block comes in as a broadcast, as if it were picked in the gallery. settle lets the
        // receiver run before the tap that places it.
        RuntimeEnvironment.getApplication().sendBroadcast(block);
        app.settle();
        Drawings.tap(app, a, 500, 600);
        // The engine is queried at the same screen point with a third argument of 5, and the
        // second returned value must be 8.
        double[] hit = TeighaDwgJni.select(500, 600, 5);
        assertEquals(8, (int) hit[1]);
    }
}
