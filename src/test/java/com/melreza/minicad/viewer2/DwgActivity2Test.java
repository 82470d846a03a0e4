/*
 * Opens the second viewer in two ways: with a view intent whose data Uri names the file, and with
 * a "file" extra. It checks the engine state, the stored recent row and the layer and range
 * controls on the first path, and the failure dialog on the second. The helper writes a small text
 * file into a folder under the app root, and the tests use it as the drawing.
 */
package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eltalia.android.cadmini;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity2;
import com.melreza.minicad.utils.DBManager;
import com.melsalio.data.OdaLayerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The second viewer (DwgActivity2 with ViewRender and cadmini) for a file handed to it by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DwgActivity2Test {

    /**
     * Creates the folder on first use and overwrites any earlier file of the same name, so tests
     * can call this repeatedly. The content is only the bytes of a short text string.
     */
    static File file(String name) throws Exception {
        File dir = new File(AppConfig.ROOT_DIR, "v2dwg");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write("AC1015 plan".getBytes());
        }
        return f;
    }

    @Test
    public void opensTheDrawingOfTheDataUriAndSwitchesItsLayer() throws Exception {
        File f = file("intent plan.dwg");
        AppDriver app = new AppDriver();
        // The file comes in as the data Uri of ACTION_VIEW, not as an extra, so this exercises the
        // viewer's Uri path.
        Activity a = app.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(f), RuntimeEnvironment.getApplication(),
                DwgActivity2.class));

        // the engine has the drawing, the first frame took the progress away, the drawing is a recent row
        assertEquals(f.getName(), a.getTitle().toString());
        assertEquals(View.GONE, a.findViewById(R.id.opening).getVisibility());
        assertEquals(0, cadmini.getLayouts(new ArrayList<String>()));
        // greenDAO's unique() returns null when there is no row and throws when there is more than
        // one, so this also checks that the path was stored only once.
        Drawing row = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(f.getPath())).unique();
        assertNotNull(row);
        assertNotNull(row.getOpenTime());

        // a tap shows the bars; the layer list switches layer "0" off in the engine; range mode shows the arrow
        app.tap("dwg_view");
        // The first tap on the drawing shows the bars that hold the layer button.
        app.tap("layer");
        assertTrue(app.texts().contains("图层"));
        // Tapping the row labelled "0" toggles that layer. The engine's layer list is then read
        // back to confirm it is off.
        app.tap("text:0");
        ArrayList<OdaLayerItem> layers = new ArrayList<>();
        cadmini.getLayer(layers);
        assertTrue(layers.get(0).isOff());
        // The bars are shown again before range mode is picked. The range button then reads as a
        // cancel label while the arrow is visible.
        app.tap("dwg_view");
        app.tap("range");
        assertEquals(View.VISIBLE, a.findViewById(R.id.range_arrow).getVisibility());
        assertEquals("取消框选", ((android.widget.TextView) a.findViewById(R.id.range)).getText().toString());
    }

    @Test
    public void refusesAFileThatIsNoDrawing() throws Exception {
        File f = file("notes.txt");
        AppDriver app = new AppDriver();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DwgActivity2.class);
        // A .txt file is handed over through the "file" extra. Opening fails, a dialog says so,
        // and its OK button finishes the activity.
        i.putExtra("file", f.getPath());
        Activity a = app.start(i);
        assertTrue(app.texts().contains("图纸打开失败"));
        app.tap("text:OK");
        assertTrue(a.isFinishing());
    }
}
