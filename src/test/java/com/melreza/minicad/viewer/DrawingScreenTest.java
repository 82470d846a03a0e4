/*
 * Robolectric tests of the drawing screen from opening to leaving: a file opened through the
 * Drawings helper, touch panning, text inserted through the insert bar, the layout and layer
 * panels, settings broadcasts, and the leave and save-as paths. Persistence is checked by leaving,
 * opening the same file again and counting a text with found, so these tests rely on the engine
 * reading back what the screen wrote. Every text goes in through insertText, which closes the
 * insert bar after placing one text.
 */
package com.melreza.minicad.viewer;

import android.content.Intent;
import android.view.View;

import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaFinderItem;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.DwgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A drawing opened from a list; pan, layouts and layers, background, save, save-as, the save
 * prompt on leaving, and several open files.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingScreenTest {

    private final AppDriver app = new AppDriver();

    /**
     * Counts the finder's matches for the text in a fresh list: 1 means present once and 0 means
     * absent.
     */
    private static int found(String text) {
        List<TeighaFinderItem> list = new ArrayList<>();
        TeighaDwgJni.getFinder(text, list, false, false);
        return list.size();
    }

    /**
     * Places one text at screen point (x, y) and then closes the insert bar, so the following taps
     * do not place more text.
     */
    private void insertText(DwgActivity a, String text, float x, float y) {
        app.tap("draw_insert");
        app.tap("insert_text");
        Drawings.tap(app, a, x, y);
        app.type("et_text", text);
        app.tap("tv_confirm");
        app.tap("insert_close");
    }

    @Test
    public void openPanAnnotateAndSaveOnLeaving() throws Exception {
        File f = Drawings.file("viewer_j31.dwg");
        DwgActivity a = Drawings.open(app, f);
        // The open progress bar is gone once the first frame has settled, and the screen shows the
        // file name.
        assertEquals(View.GONE, app.current().findViewById(com.melreza.minicad.R.id.progress_bar_open).getVisibility());
        assertTrue(app.screenText().contains("viewer_j31.dwg"));

        // one finger moves the drawing
        float before = TeighaDwgJni.getMatrix()[2];
        // A horizontal one-finger drag of 120 pixels must shift matrix element 2 by 120, within 1,
        // so that element tracks the horizontal pan.
        Drawings.drag(app, a, 300, 300, 420, 300);
        assertEquals(before + 120, TeighaDwgJni.getMatrix()[2], 1);

        insertText(a, "总平面图", 200, 300);
        // Back with an unsaved change shows the save prompt instead of leaving.
        app.tap("back");
        assertTrue(app.screenText().contains("保存并退出"));
        app.tap("tv_save_and_quit");
        assertFalse(app.current() instanceof DwgActivity);

        // the annotation was saved with the file: opened again, it is there
        Drawings.open(app, f);
        assertEquals(1, found("总平面图"));
    }

    @Test
    public void leavingWithoutSavingDropsTheChange() throws Exception {
        File f = Drawings.file("viewer_j31_quit.dwg");
        DwgActivity a = Drawings.open(app, f);
        insertText(a, "临时", 100, 100);
        app.tap("back");
        app.tap("tv_quit");
        assertFalse(app.current() instanceof DwgActivity);
        Drawings.open(app, f);
        // The text inserted before tv_quit is absent after reopening, so quitting wrote nothing to
        // the file.
        assertEquals(0, found("临时"));
        // nothing changed: back leaves at once
        app.tap("back");
        assertFalse(app.current() instanceof DwgActivity);
    }

    @Test
    public void layersHideAndLayoutsList() throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file("viewer_layers.dwg"));
        insertText(a, "图层文字", 200, 200);
        app.tap("draw_model");
        app.tap("drawing");
        assertTrue(app.screenText().contains("模型"));
        // The layout list opened through draw_model and drawing must show 模型; iv_close shuts it
        // before the layer panel is opened.
        app.tap("iv_close");
        app.tap("layer");
        assertTrue(app.screenText().contains("标注"));
        // the annotation layer is the second row; switching it off hides its texts
        View row = ((android.support.v7.widget.RecyclerView) app.findById("recycler_view")).getChildAt(1);
        // Clicking the row's light checkbox hides the layer's text from the finder, and clicking
        // it again brings the text back, so the checkbox works as a toggle.
        row.findViewById(com.melreza.minicad.R.id.light_checkbox).performClick();
        app.settle();
        assertEquals(0, found("图层文字"));
        row.findViewById(com.melreza.minicad.R.id.light_checkbox).performClick();
        app.settle();
        assertEquals(1, found("图层文字"));
    }

    @Test
    public void backgroundAndRotationFollowTheSettingsScreens() throws Exception {
        Drawings.open(app, Drawings.file("viewer_bg.dwg"));
        // The settings screens reach the drawing screen by broadcast: SETBG with flag true must
        // turn the engine's pro colour off, and SWITCHDEG with d_flag false must stop view
        // rotation; settle lets the receivers run before the engine is read.
        Intent bg = new Intent("SETBG");
        bg.putExtra("flag", true);
        RuntimeEnvironment.getApplication().sendBroadcast(bg);
        app.settle();
        assertFalse(TeighaDwgJni.isProColor());
        Intent deg = new Intent("SWITCHDEG");
        deg.putExtra("d_flag", false);
        RuntimeEnvironment.getApplication().sendBroadcast(deg);
        app.settle();
        assertFalse(TeighaDwgJni.viewCanRotate());
    }

    @Test
    public void saveAsWritesANewFileBesideIt() throws Exception {
        File f = Drawings.file("viewer_saveas.dwg");
        DwgActivity a = Drawings.open(app, f);
        insertText(a, "另存文字", 150, 150);
        app.tap("menu:save_as");
        // Only the base name is typed; the check below expects .dwg to be appended and the copy to
        // be written in the original's folder.
        app.type("file_name", "viewer_saveas_copy");
        app.tap("commit");
        File copy = new File(f.getParent(), "viewer_saveas_copy.dwg");
        assertTrue(copy.exists());
        assertTrue(app.current() instanceof DwgActivity);
        // Quitting without saving leaves the original file untouched, so the text found after
        // reopening the copy can only come from save-as.
        app.tap("back");
        app.tap("tv_quit");
        Drawings.open(app, copy);
        assertEquals(1, found("另存文字"));
    }
}
