/*
 * Checks SearchDrawActivity in its two uses. Opened from the main screen's search box, typed text
 * filters stored drawings, and each row's menu opens, collects, renames and deletes them. Started
 * with the recent_open type and a list, removing an entry must clear only its open time. Both
 * tests store their drawings through stored before the screen opens.
 */
package com.melreza.minicad.local;

import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.SearchDrawActivity;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.*;

/** SearchDrawActivity, reached from the local tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchDrawTest {


    /**
     * Writes the record through FileManager and returns the same object, so a test can later look
     * the record up by its id.
     */
    private static Drawing stored(File f) {
        Drawing d = new Drawing(f);
        FileManager.insert(d);
        return d;
    }

    @Test
    public void filterOpenCollectRenameDelete() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "j16");
        File alpha = Files.drawing(dir, "s16_alpha.dwg");
        File beta = Files.drawing(dir, "s16_beta.dwg");
        stored(alpha);
        Drawing b = stored(beta);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("ed_search");
        assertTrue(app.current() instanceof SearchDrawActivity);

        // s16_al is a prefix of s16_alpha.dwg only, so s16_beta.dwg must drop out of the list.
        app.type("ed_search", "s16_al");
        assertTrue(Ui.rows(app).contains("s16_alpha.dwg"));
        assertFalse(Ui.rows(app).contains("s16_beta.dwg"));
        app.tap("text:s16_alpha.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        app.tap("back");

        app.tapInRow("s16_alpha.dwg", "expand_activities_button");
        app.tap("tv_collect");
        assertTrue(LocalFolderTest.row(alpha).getCollect());

        // an empty name is refused, a free one renames file and record
        app.tapInRow("s16_alpha.dwg", "expand_activities_button");
        app.tap("tv_rename");
        // After the empty name is refused, the next name is typed into the same dialog without
        // reopening the row's menu.
        app.type("ed_folder_name", "");
        app.tap("btn_confirm");
        assertTrue(AppDriver.toasts().contains("名称不能为空"));
        app.type("ed_folder_name", "s16_gamma");
        app.tap("btn_confirm");
        File gamma = new File(dir, "s16_gamma.dwg");
        assertTrue(gamma.exists() && !alpha.exists());
        // Both the file and its record must now be under the new name.
        assertNotNull(LocalFolderTest.row(gamma));

        // The new query brings the beta row back, since s16_al had filtered it out.
        app.type("ed_search", "s16_beta");
        app.tapInRow("s16_beta.dwg", "expand_activities_button");
        app.tap("tv_delete");
        app.tap("tv_confirm");
        assertFalse(beta.exists());
        // The deleted record is checked by the id taken from the Drawing that stored returned.
        assertNull(DBManager.getInstance().getDaoSession().getDrawingDao().load(b.getId()));
    }

    @Test
    public void removeFromRecentKeepsTheFile() throws Exception {
        File f = Files.drawing(new File(AppConfig.DRAWING_FILE, "j16"), "s16_recent.dwg");
        Drawing d = new Drawing(f);
        // The open time marks the drawing as recently opened, and the same object goes into the
        // list extra the screen shows.
        d.setOpenTime(new Date());
        FileManager.insert(d);
        ArrayList<Drawing> list = new ArrayList<>();
        list.add(d);
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDrawActivity.class);
        intent.putExtra("_type", "recent_open");
        intent.putParcelableArrayListExtra("list", list);
        app.start(intent);
        app.tapInRow("s16_recent.dwg", "expand_activities_button");
        app.tap("tv_del_record");
        assertTrue(f.exists());
        // Removing from recent keeps the file and its record but clears the open time. After that,
        // getRecentFiles no longer returns the record and the row leaves the screen.
        assertNull(LocalFolderTest.row(f).getOpenTime());
        assertFalse(FileManager.getRecentFiles().contains(LocalFolderTest.row(f)));
        assertFalse(Ui.rows(app).contains("s16_recent.dwg"));
    }
}
