/*
 * Robolectric tests of text search on the drawing screen: every test first places two texts, 门M1
 * at (100, 200) and 门M2 at (500, 900), and then searches for 门M. Result counters are read as shown
 * text in the form position/total. Where a result is brought into view, its drawing point is
 * mapped back to the screen through the engine to see where it landed.
 */
package com.melreza.minicad.viewer;

import android.widget.CompoundButton;

import com.eltalia.android.TeighaDwgJni;
import com.eltalia.android.TeighaFinderItem;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.DwgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Find (the search panel), find and replace (SelectDialog), and the find settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FindReplaceTest {

    private final AppDriver app = new AppDriver();

    private static int found(String text) {
        List<TeighaFinderItem> list = new ArrayList<>();
        TeighaDwgJni.getFinder(text, list, false, false);
        return list.size();
    }

    private DwgActivity openWithTexts(String file) throws Exception {
        DwgActivity a = Drawings.open(app, Drawings.file(file));
        app.tap("draw_insert");
        app.tap("insert_text");
        Drawings.tap(app, a, 100, 200);
        app.type("et_text", "门M1");
        app.tap("tv_confirm");
        Drawings.tap(app, a, 500, 900);
        app.type("et_text", "门M2");
        app.tap("tv_confirm");
        app.tap("insert_close");
        app.tap("draw_insert");
        return a;
    }

    /**
     * Where the text at drawing point (x, y) now is on the screen.
     */
    private static double[] onScreen(double x, double y) {
        // Maps a drawing point to device pixels; the tests pass the original tap points, which
        // matched drawing units before the view moved.
        return TeighaDwgJni.getDevicePt(x, y);
    }

    @Test
    public void searchBringsEachResultIntoView() throws Exception {
        DwgActivity a = openWithTexts("viewer_find.dwg");
        app.tap("menu:search");
        app.type("et_input", "门M");
        // 门M matches both texts, so the counter shows the first of two, and iv_down steps to the
        // second.
        assertEquals("1/2", Drawings.text(app, "tv_number"));
        app.tap("iv_down");
        assertEquals("2/2", Drawings.text(app, "tv_number"));
        // the second text (placed at 500, 900 before the view moved) is now a third down the middle
        double[] p = onScreen(500, 900);
        // Stepping to a result centres it horizontally and places it a third of the way down the
        // view, within one pixel.
        assertEquals(a.mView.getWidth() / 2f, p[0], 1);
        assertEquals(a.mView.getHeight() / 3f, p[1], 1);
    }

    @Test
    public void replaceDialogStepsThroughResultsAndReplacesAll() throws Exception {
        DwgActivity a = openWithTexts("viewer_replace.dwg");
        app.tap("menu:replace");
        app.type("ed_search", "门M");
        assertEquals("1/2", Drawings.text(app, "search_number"));
        app.tap("next_button");
        assertEquals("2/2", Drawings.text(app, "search_number"));
        // the chosen result is brought into view above the panel
        double[] p = onScreen(500, 900);
        // In the replace dialog only the horizontal centring is checked.
        assertEquals(a.mView.getWidth() / 2f, p[0], 1);

        app.tap("text_change");
        app.type("ed_replace", "窗C");
        app.tap("replace_all");
        // Replace all rewrites both matches: no 门M text remains and 窗C is found twice.
        assertEquals(0, found("门M"));
        assertEquals(2, found("窗C"));
    }

    @Test
    public void wholeTextSettingLeavesPartialMatchesOut() throws Exception {
        openWithTexts("viewer_findset.dwg");
        app.tap("menu:find_setting");
        ((CompoundButton) app.findById("same_switch")).setChecked(true);
        app.tap("tv_confirm");
        app.tap("menu:search");
        app.type("et_input", "门M");
        // With whole-text matching on, the partial query 门M matches nothing (0/0), while the full
        // 门M1 matches exactly one text.
        assertEquals("0/0", Drawings.text(app, "tv_number"));
        app.type("et_input", "门M1");
        assertEquals("1/1", Drawings.text(app, "tv_number"));
    }
}
