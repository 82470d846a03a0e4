package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
 * J37: the conversions tab (ApplicationFragment → TransApplicationActivity, with SelectFileActivity and the
 * GETTRANSPATH result), frames (DistFrameActivity) and PDFBrowseActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TransApplicationTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        V2.freshClicks();
    }

    private static File drawing(String name) throws Exception {
        File f = V2.file("v2trans", name, "AC1015 " + name);
        FileManager.insert(new Drawing(f));
        return f;
    }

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
        V2.tapRow(app, "recycler_view", "tower block.dwg");

        File pdf = new File(AppConfig.PDF_FILE, "tower block.pdf");
        assertTrue(pdf.isFile());
        assertTrue(app.texts().contains("转换完成"));
        app.tap("text:tower block.pdf");
        assertTrue(app.current() instanceof PDFBrowseActivity);
        assertEquals(pdf.getPath(), app.current().getIntent().getStringExtra("pdfpath"));
    }

    @Test
    public void convertsTheChosenFrameToAPdfOfPages() throws Exception {
        File f = drawing("frames.dwg");
        AppDriver app = conversions("CAD转多页PDF");
        app.tap("file_choose");
        V2.tapRow(app, "recycler_view", "frames.dwg");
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
}
