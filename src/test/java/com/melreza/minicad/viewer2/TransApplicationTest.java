/*
 * Tests the drawing conversion screens by driving them through AppDriver against a server started
 * before each test. The drawings are files written under the app's root folder. One route opens
 * the main screen's application tab through conversions() and picks a drawing from the file list,
 * which only works for drawings that drawing() has registered in the file database. The other
 * starts TransApplicationActivity directly with a transType extra through startType() and
 * simulates the pick with the GETTRANSPATH broadcast in picked(). Each test then checks the output
 * files under AppConfig's folders and the texts the screen shows.
 */
package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.PDFBrowseActivity;
import com.melreza.minicad.ui.TransApplicationActivity;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The conversions tab (ApplicationFragment → TransApplicationActivity, with SelectFileActivity and the
 * GETTRANSPATH result), frames (DistFrameActivity) and PDFBrowseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TransApplicationTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
        // DBManager must be bound to the application here, because drawing() calls
        // FileManager.insert and the frame test reads the dwg_mdb database.
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes a small file whose content starts with "AC1015 " under v2trans and registers it as a
     * Drawing, so the picker lists can show it by its file name.
     */
    private static File drawing(String name) throws Exception {
        File f = Viewer2Support.file("v2trans", name, "AC1015 " + name);
        FileManager.insert(new Drawing(f));
        return f;
    }

    /**
     * Opens MainActivity, switches to the radio_application tab and taps the conversion entry
     * whose visible text is given.
     */
    private static AppDriver conversions(String entry) {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_application");
        app.tap("text:" + entry);
        return app;
    }

    @Test
    public void convertsAPickedDrawingToPdfAndOpensIt() throws Exception {
        drawing("tower block.dwg");
        AppDriver app = conversions("CAD转PDF");
        app.tap("file_choose");
        app.tap("text:tower block.dwg");

        // The PDF keeps the drawing's base name, "tower block" here, with a .pdf extension, in
        // AppConfig.PDF_FILE.
        File pdf = new File(AppConfig.PDF_FILE, "tower block.pdf");
        assertTrue(pdf.isFile());
        assertTrue(app.texts().contains("转换完成"));
        // Tapping the listed result opens PDFBrowseActivity, and its "pdfpath" extra carries the
        // full path of that output file.
        app.tap("text:tower block.pdf");
        assertTrue(app.current() instanceof PDFBrowseActivity);
        assertEquals(pdf.getPath(), app.current().getIntent().getStringExtra("pdfpath"));
        assertTrue(app.texts().contains("tower block.pdf"));
        // The share item is clicked through Viewer2Support.menu, which clicks it even when the
        // screen reports it as not consumed; the chooser intent then shows up in app.outside().
        Viewer2Support.menu(app, "share");
        assertTrue(app.outside().toString().contains("android.intent.action.CHOOSER"));
    }

    @Test
    public void convertsTheChosenFrameToAPdfOfPages() throws Exception {
        File f = drawing("frames.dwg");
        AppDriver app = conversions("CAD转多页PDF");
        app.tap("file_choose");
        app.tap("text:frames.dwg");
        // The frame screen shows its page counter for a drawing with a single frame.
        String shown = app.screenText();
        assertTrue(shown, shown.contains("1 / 1"));
        app.tap("btn_trans_current");

        assertTrue(app.current() instanceof TransApplicationActivity);
        assertTrue(new File(AppConfig.MPDF_FILE, "frames.pdf").isFile());
        // the frame screen kept its crash-recovery record, marked as rendered
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("dwg_mdb", 0, null);
        try (Cursor c = db.rawQuery("select status from mdwg where path = ?", new String[]{f.getPath()})) {
            assertTrue(c.moveToNext());
            assertEquals("1", c.getString(0));
        }
    }

    private static AppDriver startType(int transType) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransApplicationActivity.class);
        i.putExtra("transType", transType);
        AppDriver app = new AppDriver();
        app.start(i);
        return app;
    }

    /** What SelectFileActivity and DistFrameActivity send once a file is picked. */
    private static void picked(AppDriver app, File f) {
        // The path travels in the "tFile" extra, and settle() lets the screen's receiver run
        // before the test checks any output.
        Intent pick = new Intent("GETTRANSPATH");
        pick.putExtra("tFile", f.getPath());
        RuntimeEnvironment.getApplication().sendBroadcast(pick);
        app.settle();
    }

    @Test
    public void eachEngineConversionWritesIntoItsOwnFolder() throws Exception {
        File f = Viewer2Support.file("v2trans", "house.dwg", "AC1015 house");
        // Types and expected outputs are paired by index: 1 gives TZ_FILE house.dwg, 4 gives
        // JPG_FILE house.jpg and 5 gives SLIM_FILE house.dwg. The folder constants are joined to
        // the names as plain string prefixes.
        int[] types = {1, 4, 5};
        String[] outs = {AppConfig.TZ_FILE + "house.dwg", AppConfig.JPG_FILE + "house.jpg", AppConfig.SLIM_FILE + "house.dwg"};
        for (int k = 0; k < types.length; k++) {
            AppDriver app = startType(types[k]);
            picked(app, f);
            assertTrue(outs[k], new File(outs[k]).isFile());
            // The substring from the last '.' gives the extension, so for k = 1 the list must show
            // "house.jpg".
            assertTrue(app.texts().contains("house" + outs[k].substring(outs[k].lastIndexOf('.'))));
        }
        // a second conversion of the same file keeps the first result
        AppDriver again = startType(4);
        picked(again, f);
        // Because house.jpg already exists, the second image is written as house(0).jpg.
        assertTrue(new File(AppConfig.JPG_FILE, "house(0).jpg").isFile());
    }

    @Test
    public void pdfToCadShowsWhyTheServerFailed() throws Exception {
        File pdf = Viewer2Support.file("v2trans", "survey.pdf", "%PDF-1.4 survey");
        AppDriver app = startType(2);
        picked(app, pdf);
        // The server's error text reaches the screen, and no drawing is written under PDWG_FILE.
        assertTrue(app.texts().contains("服务器替身不能把PDF转换为CAD图纸"));
        assertFalse(new File(AppConfig.PDWG_FILE, "survey.dwg").exists());
    }

    @Test
    public void aMissingFileIsRefusedAndOpenVipAsksToLogIn() throws Exception {
        AppDriver app = startType(3);
        // This path was never written, so the screen refuses it with a toast instead of
        // converting.
        picked(app, new File(AppConfig.ROOT_DIR, "v2trans/gone.dwg"));
        assertEquals("文件不存在", AppDriver.lastToast());
        // No user is logged in during this test, so open_vip leads to LoginActivity.
        app.tap("open_vip");
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void deletingTheOnlyFrameConvertsNothingWhileAllFramesConvert() throws Exception {
        drawing("one frame.dwg");
        AppDriver app = startType(6);
        app.tap("file_choose");
        app.tap("text:one frame.dwg");
        // Removing the only frame returns to TransApplicationActivity without writing a PDF.
        app.tap("btn_remove_current");
        assertTrue(app.current() instanceof TransApplicationActivity);
        assertFalse(new File(AppConfig.MPDF_FILE, "one frame.pdf").exists());

        // The screen is paused before the same drawing is picked a second time.
        app.pause();
        app.tap("file_choose");
        app.tap("text:one frame.dwg");
        app.tap("btn_trans_all");
        assertTrue(new File(AppConfig.MPDF_FILE, "one frame.pdf").isFile());
    }
}
