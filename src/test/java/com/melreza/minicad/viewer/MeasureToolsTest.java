/*
 * Robolectric tests of the remaining measuring tools, each driven by taps on a fresh drawing and
 * checked by the text of its result views. The first test draws a 200 by 100 rectangle and
 * measures it three ways, tapping a different point on or inside it each time. The others work out
 * their results from the tap points taken as drawing units.
 */
package com.melreza.minicad.viewer;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.MeasureRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The other measuring tools: smart measure, quick area and figure information on a
 * rectangle, arc and ruler, the elevation area and the colour count, and the record screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureToolsTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void rectangleIsMeasuredBySmartMeasureQuickAreaAndFigureInfo() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_smart.dwg"));
        app.tap("draw_insert");
        app.tap("insert_rect");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 300, 200);
        app.tap("draw_range");
        app.tap("measure_quick");
        // Quick measure, quick area and figure info are tapped on the top edge, inside the
        // rectangle and on its right edge; each gives area 200 × 100 = 20000 and perimeter 600.
        Drawings.tap(app, a, 200, 100);
        assertEquals("面积：20000  周长：600", Drawings.text(app, "measure_quick_tip"));
        app.tap("quick_area");
        Drawings.tap(app, a, 200, 150);
        assertEquals("面积：20000  周长：600", Drawings.text(app, "quick_area_tip"));
        app.tap("measure_entity");
        Drawings.tap(app, a, 300, 150);
        assertEquals("20000", Drawings.text(app, "tv1"));
        assertEquals("600", Drawings.text(app, "tv2"));
    }

    @Test
    public void arcAndRuler() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_arc.dwg"));
        app.tap("draw_range");
        app.tap("measure_arc");
        Drawings.tap(app, a, 100, 300);
        Drawings.tap(app, a, 300, 300);
        // The chord from (100, 300) to (300, 300), with the third point 100 above its middle,
        // makes a half circle: radius 100, angle 180, arc π × 100 ≈ 314 and chord 200.
        Drawings.tap(app, a, 200, 200);
        assertEquals("100", Drawings.text(app, "tv_radius"));
        assertEquals("180", Drawings.text(app, "tv_angle"));
        assertEquals("314", Drawings.text(app, "tv_arc_length"));
        assertEquals("200", Drawings.text(app, "tv_chord_length"));
        app.tap("iv_close");
        // a chord drawn straight down makes an arc too
        app.tap("measure_arc");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 100, 500);
        // The vertical chord of 400, with the third point 200 to the side of its middle, is again
        // a half circle: radius 200 and arc π × 200 ≈ 628.
        Drawings.tap(app, a, 300, 300);
        assertEquals("200", Drawings.text(app, "tv_radius"));
        assertEquals("628", Drawings.text(app, "tv_arc_length"));
        app.tap("iv_close");

        app.tap("draw_ruler");
        Drawings.tap(app, a, 200, 100);
        Drawings.tap(app, a, 200, 400);
        // The ruler reads the 300-unit drop from y 100 to y 400.
        assertEquals("长度：300", Drawings.text(app, "ruler_top"));
    }

    @Test
    public void elevationAreaAndColourCount() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_elevation.dwg"));
        app.tap("draw_range");
        app.tap("measure_elevation");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 400, 100);
        Drawings.tap(app, a, 400, 500);
        // The distance follows the taps: 300 across, then 400 down, 700 in all.
        assertEquals("700", Drawings.text(app, "tv_elevation_dist"));
        app.tap("tv_elevation_height");
        app.tap("tv_3");
        app.tap("tv_confirm");
        app.tap("tv_elevation_calc");
        // 2100 is the 700 distance times 3, the height picked with tv_3.
        assertEquals("2100", Drawings.text(app, "tv_elevation_area"));
        app.tap("iv_elevation_measure_cancel");

        app.tap("measure_length");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 100, 200);
        app.tap("measure_count");
        app.tap("tv_confirm");
        // the elevation area and the length, both in the measure colour
        assertTrue(app.screenText().contains("测量统计（2）"));
    }

    @Test
    public void recordScreenListsTheMeasurements() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_records.dwg"));
        app.tap("draw_range");
        app.tap("measure_length");
        Drawings.tap(app, a, 100, 100);
        // The run from y 100 to y 377 is 277 units long, which is the result that gets stored.
        Drawings.tap(app, a, 100, 377);
        app.tap("menu:measure_records");
        assertTrue(app.current() instanceof MeasureRecordActivity);
        // the record screen reads the records this screen stored
        assertEquals("[{\"category\":\"0\",\"result\":\"277\"}]",
                com.melreza.minicad.utils.SharedPreferencesManager.getDefault(app.current())
                        .getString("MEASURERECORD", "").replaceAll("\"rid\":\"\\d+\",", ""));
    }
}
