/*
 * Robolectric tests of the measuring tools on the drawing screen, with each expected result worked
 * out from the tap points taken as drawing units. openAndMeasure opens a fresh file and picks a
 * tool from the draw_range panel, and each tool writes its result into its own tip view, which the
 * tests read. Later steps check the records screen and its text export, and that a scale entered
 * on the scale screen is applied to lengths.
 */
package com.melreza.minicad.viewer;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.NewMeasureRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Measuring on the drawing (the engine stand-in shows drawing units one to one on the screen
 * until the view moves), the scale, and the records.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    private final AppDriver app = new AppDriver();

    private DwgActivity openAndMeasure(String name, String tool) throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file(name));
        app.tap("draw_range");
        app.tap(tool);
        return a;
    }

    @Test
    public void lengthIsMeasuredAndItsRecordExported() throws Exception {
        DwgActivity a = openAndMeasure("viewer_measure.dwg", "measure_length");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 400, 500);
        // From (100, 100) to (400, 500) is a 300 by 400 run, so the length is 500; only the start
        // of the tip is compared.
        assertTrue(Drawings.text(app, "measure_tip"), Drawings.text(app, "measure_tip").startsWith("长度：500  角度：307°"));

        app.tap("menu:records");
        assertTrue(app.current() instanceof NewMeasureRecordActivity);
        assertTrue(app.screenText().contains("500"));
        app.tap("menu:export");
        // The export is a text file under TXT_FILE whose name begins with the drawing name and
        // 测量结果_. Exactly one such file must exist, holding the single length record labelled 长度1.
        File[] txt = new File(AppConfig.TXT_FILE).listFiles((d, n) -> n.startsWith("viewer_measure_测量结果_"));
        assertNotNull(txt);
        assertEquals(1, txt.length);
        assertEquals("长度1  500\n", new String(Files.readAllBytes(txt[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void continuousLengthAddsTheSegments() throws Exception {
        DwgActivity a = openAndMeasure("viewer_continue.dwg", "measure_length");
        app.tap("switch_result");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 100, 400);
        Drawings.tap(app, a, 500, 400);
        // The two segments are 300 (down from y 100 to 400) and 400 (across from x 100 to 500),
        // which add up to 700.
        assertEquals("总长：700（2段）", Drawings.text(app, "measure_tip"));
    }

    @Test
    public void areaRectangleAngleAndCoordinate() throws Exception {
        DwgActivity a = openAndMeasure("viewer_area.dwg", "measure_area");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 300, 100);
        Drawings.tap(app, a, 300, 200);
        Drawings.tap(app, a, 100, 200);
        app.tap("action_finish");
        // 200 x 100 drawing units, in square metres
        assertEquals("面积：20000  周长：600", Drawings.text(app, "measure_area_tip"));

        // The rectangle tool takes opposite corners, so (100, 100) and (400, 300) give a width of
        // 300 and a height of 200.
        app.tap("measure_rect");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 400, 300);
        assertTrue(Drawings.text(app, "measurerect_tip").contains("宽：300  高：200"));

        app.tap("measure_LineAngle");
        Drawings.tap(app, a, 100, 400);
        Drawings.tap(app, a, 300, 400);
        Drawings.tap(app, a, 100, 200);
        // 90° is the angle at the first tap, between the horizontal run to (300, 400) and the
        // vertical run to (100, 200).
        assertEquals("角度：90°", Drawings.text(app, "measure_angle_tip"));

        app.tap("measure_position");
        Drawings.tap(app, a, 250, 125);
        // The coordinate tool reports the tapped point itself.
        assertEquals("X：250  Y：125", Drawings.text(app, "measure_position_tip"));

        // corners left unfinished when another tool is taken are no part of the next area
        app.tap("measure_area");
        Drawings.tap(app, a, 500, 500);
        Drawings.tap(app, a, 600, 500);
        app.tap("measure_position");
        app.tap("measure_area");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 200, 100);
        Drawings.tap(app, a, 200, 200);
        Drawings.tap(app, a, 100, 200);
        app.tap("action_finish");
        // Only the last four corners count: a 100 by 100 square gives area 10000 and perimeter
        // 400, and keeping (500, 500) and (600, 500) would change both numbers.
        assertEquals("面积：10000  周长：400", Drawings.text(app, "measure_area_tip"));
    }

    @Test
    public void scaleSetOnTheScaleScreenMultipliesLengths() throws Exception {
        DwgActivity a = openAndMeasure("viewer_scale.dwg", "measure_proportion");
        // the scale screen: add 1:100, which becomes the scale in use
        app.tap("menu:add");
        // A scale of 1:100 multiplies each length by 100, so the 50-unit run tapped below reads as
        // 5000.
        app.type("et_f", "1");
        app.type("et_s", "100");
        app.tap("tv_confirm");
        app.tap("back");
        assertTrue(app.current() instanceof DwgActivity);
        app.tap("measure_length");
        Drawings.tap(app, a, 100, 100);
        Drawings.tap(app, a, 100, 150);
        assertTrue(Drawings.text(app, "measure_tip"), Drawings.text(app, "measure_tip").startsWith("长度：5000"));
    }
}
