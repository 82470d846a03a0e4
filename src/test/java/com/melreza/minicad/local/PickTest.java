/*
 * Exercises the screens that browse device storage and search it by name, and SelectFileActivity
 * picking a drawing for another screen. Test files go under a j13 folder of the device path, and
 * tearDown removes that folder, so each run starts from an empty tree. listen registers a receiver
 * that appends each broadcast it gets to heard. selectFileModes reads the picked path back from
 * those intents in the order they arrived.
 */
package com.melreza.minicad.local;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.LocalSearchActivity;
import com.melreza.minicad.ui.LocalSearchDataActivity;
import com.melreza.minicad.ui.SelectFileActivity;
import com.melreza.minicad.utils.FileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The device browser and name search, and picking a drawing for another screen (MultOpenTest: several open files). */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    private final File dir = new File(Files.SDCARD, "j13");
    /**
     * Filled in arrival order by the receivers that listen registers: selectFileModes expects
     * index 0 from the frame pick and index 1 from the upload pick.
     */
    private final List<Intent> heard = new ArrayList<>();

    @After
    public void tearDown() {
        Files.delete(dir);
    }

    /**
     * Registers on the application context rather than on an activity, so the receiver keeps
     * hearing while the test opens and finishes screens.
     */
    private void listen(String action) {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
    }

    /**
     * Depth-first walk of the view tree that returns the first SearchView found, or null if there
     * is none; the test needs it to reach the search box inside the window's decor view.
     */
    private static SearchView searchView(View v) {
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SearchView s = searchView(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void browseTheDeviceAndSearchByName() throws Exception {
        File dwg = Files.drawing(new File(dir, "deep/er"), "l13_plan.dwg");
        AppDriver app = new AppDriver();
        app.start(LocalSearchActivity.class);
        // Each text tap descends one level of the tree the test wrote, down to deep/er where the
        // drawing is.
        app.tap("text:j13");
        app.tap("text:deep");
        app.tap("text:er");
        app.tap("text:l13_plan.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(dwg.getPath(), app.current().getIntent().getStringExtra("file"));
        // Three backs leave the drawing and climb out of er and deep. The search opened next
        // therefore starts from j13, which the path extra is checked against.
        app.tap("back");
        app.tap("back");
        app.tap("back");
        app.tap("menu:search");
        assertTrue(app.current() instanceof LocalSearchDataActivity);
        assertEquals(dir.getPath(), app.current().getIntent().getStringExtra("path"));
        // Submits the query directly on the found view (true means submit), and settle lets the
        // results list fill before the tap.
        searchView(app.current().getWindow().getDecorView()).setQuery("l13", true);
        app.settle();
        app.tap("text:l13_plan.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(dwg.getPath(), app.current().getIntent().getStringExtra("file"));
    }

    @Test
    public void selectFileModes() throws Exception {
        File dwg = Files.drawing(dir, "p17_pick.dwg");
        listen("GETFRAMEPATH");
        listen("GETFILEPATH");
        // mode 6 (frames): the phone's storage, through LocalSearchActivity's pick mode
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectFileActivity.class);
        intent.putExtra("selectType", 6);
        // The select screen is kept so the test can check, after the pick has gone through other
        // screens, that it is finishing.
        Activity select = app.start(intent);
        app.tap("text:手机存储");
        assertTrue(app.current() instanceof LocalSearchActivity);
        app.tap("text:j13");
        app.tap("text:p17_pick.dwg");
        assertTrue(select.isFinishing());
        // In frame mode the pick comes back as a GETFRAMEPATH broadcast with the path in tFile,
        // heard by the receivers registered above.
        assertEquals("GETFRAMEPATH", heard.get(0).getAction());
        assertEquals(dwg.getPath(), heard.get(0).getStringExtra("tFile"));

        // mode 9 (cloud upload): a stored drawing goes out whole
        FileManager.insert(new Drawing(dwg));
        app = new AppDriver();
        intent.putExtra("selectType", 9);
        select = app.start(intent);
        app.tap("text:p17_pick.dwg");
        assertTrue(select.isFinishing());
        // In upload mode the whole Drawing travels as a parcelable extra, and its path must match
        // the file's.
        Drawing sent = heard.get(1).getParcelableExtra("drawing");
        assertEquals("GETFILEPATH", heard.get(1).getAction());
        assertEquals(dwg.getPath(), sent.getPath());
    }
}
