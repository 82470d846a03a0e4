/*
 * Tests the archive screens: LocalZIPActivity and LocalRARActivity list an archive's entries,
 * extract a tapped drawing under AppConfig.DRAWING_FILE and open it in DwgActivity, or, with
 * multOpen, finish with RESULT_OK and hand the drawing back instead. The last test unpacks a zip
 * from LocalFileActivity into a folder picked in LocalDirActivity. The project's own Files helper
 * is written fully qualified because java.nio.file.Files is imported under the same name.
 */
package com.melreza.minicad.local;

import android.app.Activity;
import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.LocalDirActivity;
import com.melreza.minicad.ui.LocalFileActivity;
import com.melreza.minicad.ui.LocalRARActivity;
import com.melreza.minicad.ui.LocalZIPActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** ZIP and RAR archives: list, open a drawing inside, extract into a folder. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    /**
     * The archive path goes in the "file" extra; multOpen is set only when true, so otherwise the
     * screen sees no such extra.
     */
    private static AppDriver browse(Class<? extends Activity> screen, File archive, boolean multOpen) {
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("file", archive.getPath());
        if (multOpen) intent.putExtra("multOpen", true);
        app.start(intent);
        return app;
    }

    @Test
    public void zipListsFoldersAndOpensADrawingInside() throws Exception {
        File zip = com.melreza.minicad.local.Files.zip(new File(AppConfig.DRAWING_FILE, "j14"), "j14_set.zip",
                "j14_plans/", "j14_plans/z_plan.dwg", "notes.txt");
        AppDriver app = browse(LocalZIPActivity.class, zip, false);
        // The folder entry is listed while the text file is left out.
        assertTrue(Ui.rows(app).contains("j14_plans"));
        assertFalse(Ui.rows(app).contains("notes.txt"));
        app.tap("text:j14_plans");
        app.tap("text:z_plan.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        // The extracted drawing keeps its folder path under DRAWING_FILE.
        File out = new File(AppConfig.DRAWING_FILE, "j14_plans/z_plan.dwg");
        assertEquals(out.getPath(), app.current().getIntent().getStringExtra("file"));
        // The extracted bytes must match the helper's DWG fixture exactly.
        assertArrayEquals(com.melreza.minicad.local.Files.DWG, Files.readAllBytes(out.toPath()));

        // picking for another screen: a drawing in a zip inside the zip goes back to it
        File inner = com.melreza.minicad.local.Files.zip(new File(AppConfig.DRAWING_FILE, "j14"), "j14_inner.zip", "n_plan.dwg");
        File outer = new File(inner.getParentFile(), "j14_outer.zip");
        // Try-with-resources closes the stream so the outer zip is complete before it is browsed.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(outer))) {
            z.putNextEntry(new ZipEntry("j14_inner.zip"));
            z.write(Files.readAllBytes(inner.toPath()));
            z.closeEntry();
        }
        AppDriver pick = browse(LocalZIPActivity.class, outer, true);
        // The screen is kept now because after it finishes current() may no longer return it.
        Activity screen = pick.current();
        pick.tap("text:j14_inner.zip");
        pick.tap("text:n_plan.dwg");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void rarListsAndOpensAndHandsADrawingBackInMultOpen() throws Exception {
        // RAR entry names here use a backslash separator, yet the screen must still show r_plans
        // as a folder.
        File rar = com.melreza.minicad.local.Files.rar(new File(AppConfig.DRAWING_FILE, "j14"), "j14_set.rar",
                "r_plans\\r_plan.dwg", "r_top.dwg");
        AppDriver app = browse(LocalRARActivity.class, rar, false);
        assertTrue(Ui.rows(app).contains("r_plans"));
        app.tap("text:r_top.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        File out = new File(AppConfig.DRAWING_FILE, "r_top.dwg");
        assertArrayEquals(com.melreza.minicad.local.Files.DWG, Files.readAllBytes(out.toPath()));

        AppDriver pick = browse(LocalRARActivity.class, rar, true);
        Activity screen = pick.current();
        pick.tap("text:r_plans");
        pick.tap("text:r_plan.dwg");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Drawing back = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("drawing"), Drawing.class);
        // Unlike the zip case, this drawing lands directly under DRAWING_FILE, not under its
        // folder name.
        assertEquals(new File(AppConfig.DRAWING_FILE, "r_plan.dwg").getPath(), back.getPath());
        // A non-null id shows the handed-back drawing was stored as a record.
        assertNotNull(back.getId());
    }

    @Test
    public void extractAZipFromAFolderIntoTheDrawingFolder() throws Exception {
        File dir = new File(AppConfig.DRAWING_FILE, "j14_folder");
        com.melreza.minicad.local.Files.zip(dir, "j14_pack.zip", "x_plan.dwg");
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalFileActivity.class);
        // LocalFileActivity takes the folder to list in the "Dir" extra.
        intent.putExtra("Dir", dir.getPath());
        app.start(intent);
        app.tapInRow("j14_pack.zip", "expand_activities_button");
        app.tap("tv_decompress");
        assertTrue(app.current() instanceof LocalDirActivity);
        // The archive unpacks into a folder named after it without its .zip suffix, directly under
        // DRAWING_FILE.
        app.tap("shift_here");
        assertTrue(new File(AppConfig.DRAWING_FILE, "j14_pack/x_plan.dwg").exists());
        assertTrue(AppDriver.toasts().contains("解压成功"));
    }
}
