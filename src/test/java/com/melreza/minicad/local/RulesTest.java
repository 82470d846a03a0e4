/*
 * Pins down three rules of the local screens, using files built by Files: which entries a folder
 * lists, that an unreadable RAR shows the file_error string and no rows, and how a copy onto an
 * existing name is resolved. Each test writes into its own folder under the drawing directory and
 * opens the screen under test directly with an intent.
 */
package com.melreza.minicad.local;

import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.LocalFileActivity;
import com.melreza.minicad.ui.LocalRARActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/** The rules the local screens rest on: what a folder lists, broken archives, name clashes on copy. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {


    /**
     * Starts the folder screen with only the Dir extra; unlike the copy test below, no Type is
     * given.
     */
    private static AppDriver folder(File dir) {
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        intent.putExtra("Dir", dir.getPath());
        app.start(intent);
        return app;
    }

    @Test
    public void aFolderListsDrawingsArchivesAndFoldersButNotHiddenOnesOrOtherFiles() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "r_list");
        // The upper-case extension must still be listed, so drawings are matched without regard to
        // case.
        Files.drawing(dir, "q_plan.DWG");
        Files.zip(dir, "q_set.zip", "a.dwg");
        // Files.rar writes a RAR 4.x archive with stored entries, so this folder holds a
        // well-formed archive next to the ZIP.
        Files.rar(dir, "q_set.rar", "a.dwg");
        Files.drawing(new File(dir, "q_sub"), "x.dwg");
        // A folder whose name starts with a dot must be left out even though it holds a drawing,
        // while q_sub, holding the same drawing, is listed.
        Files.drawing(new File(dir, ".q_hidden"), "x.dwg");
        // A ten-byte text file, which must not be listed.
        Files.sized(dir, "q_notes.txt", 10);
        AppDriver app = folder(dir);
        String rows = Ui.rows(app);
        for (String shown : new String[]{"q_plan.DWG", "q_set.zip", "q_set.rar", "q_sub"}) {
            assertTrue(shown, rows.contains(shown));
        }
        assertFalse(rows.contains(".q_hidden"));
        assertFalse(rows.contains("q_notes.txt"));
    }

    @Test
    public void aBrokenRarShowsAnErrorAndNoEntries() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "r_broken");
        dir.mkdirs();
        File rar = new File(dir, "broken.rar");
        try (FileOutputStream out = new FileOutputStream(rar)) {
            // Plain text behind a .rar name, so reading it as an archive fails.
            out.write("not an archive".getBytes("UTF-8"));
        }
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalRARActivity.class);
        intent.putExtra("file", rar.getPath());
        app.start(intent);
        assertTrue(AppDriver.toasts().contains(RuntimeEnvironment.getApplication().getString(com.melreza.minicad.R.string.file_error)));
        // An empty string means the screen's lists hold no row text at all.
        assertEquals("", Ui.rows(app));
    }

    @Test
    public void copyingOntoAnExistingNameKeepsBothOrReplaces() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "r_copy");
        File src = Files.drawing(dir, "c_plan.dwg");
        File target = new File(dir, "into");
        File clash = Files.sized(target, "c_plan.dwg", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        intent.putExtra("Dir", target.getPath());
        // Type 2 with the drawing as my_draw opens the folder as the target of a copy of src; the
        // source must still exist afterwards.
        intent.putExtra("Type", 2);
        intent.putExtra("my_draw", new com.melreza.minicad.pojo.Drawing(src));

        AppDriver app = new AppDriver();
        app.start(intent);
        app.tap("shift_here");
        app.tap("btn_ok");
        assertTrue(src.exists());
        // Keeping both must leave the existing three-byte file as it was and put the copy at
        // c_plan(0).dwg, with the drawing's length.
        assertEquals(3, clash.length());
        assertEquals(Files.DWG.length, new File(target, "c_plan(0).dwg").length());

        // A fresh driver starts the same intent again. This time btn_confirm replaces, so the
        // clashing path takes the drawing's length and gets a table record.
        app = new AppDriver();
        app.start(intent);
        app.tap("shift_here");
        app.tap("btn_confirm");
        assertEquals(Files.DWG.length, clash.length());
        assertNotNull(LocalFolderTest.row(clash));
    }
}
