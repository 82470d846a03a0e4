/*
 * Checks the main screen's local tab. A drawing written to disk and stored through FileManager
 * must appear on its pages, and tapping it must open DwgActivity with the path as the file extra.
 * The drawings page must pick up a newly stored file only after the LRefresh broadcast, and the
 * more menu must reach MyLocalActivity.
 */
package com.melreza.minicad.local;

import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.MyLocalActivity;
import com.melreza.minicad.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

/** The local tab's pages (all files, recent) and what refreshes them. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {

    @Test
    public void pagesListDrawingsOpenThemAndFollowBroadcasts() throws Exception {
        File dwg = Files.drawing(new File(AppConfig.DRAWING_FILE), "tab_plan.dwg");
        FileManager.insert(new Drawing(dwg));
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        assertTrue(app.screenText().contains("tab_plan.dwg"));

        // The screen is found by its shown text, and the path is read back from the started
        // DwgActivity's file extra.
        app.tap("text:tab_plan.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(dwg.getPath(), app.current().getIntent().getStringExtra("file"));
        app.tap("back");
        app.tap("text:最近");
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(Ui.rows(app).contains("tab_plan.dwg"));

        // a drawing another screen saved, announced by LREFRESH
        File later = Files.drawing(new File(AppConfig.DRAWING_FILE), "tab_later.dwg");
        FileManager.insert(new Drawing(later));
        app.tap("text:图纸");
        // A newly stored record does not show on the already open page; the page keeps its old
        // list until the broadcast below makes it reload.
        assertFalse(Ui.rows(app).contains("tab_later.dwg"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppConfig.LRefresh));
        // settle lets the receiver run and the list redraw before the rows are read again.
        app.settle();
        assertTrue(Ui.rows(app).contains("tab_later.dwg"));

        app.tap("menu_more");
        assertTrue(app.current() instanceof MyLocalActivity);
        assertTrue(app.screenText().contains("微信接收的图纸"));
    }
}
