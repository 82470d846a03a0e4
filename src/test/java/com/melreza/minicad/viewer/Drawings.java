package com.melreza.minicad.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/**
 * What the viewer tests share: a drawing file on storage, opened the way a file list opens a
 * tapped file (FileManager.openDrawing from the list's screen), and finger taps and drags on the
 * drawing.
 */
final class Drawings {

    private Drawings() {
    }

    /**
     * A drawing file in the app's drawing folder (the engine stand-in reads no content).
     */
    static File file(String name) throws IOException {
        File dir = new File(AppConfig.DRAWING_FILE);
        dir.mkdirs();
        File f = new File(dir, name);
        new File(f.getPath() + ".annot").delete();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("AC1015 " + name).getBytes("UTF-8"));
        }
        return f;
    }

    /**
     * Opens the file as a list does when it is tapped, and waits for the first frame.
     */
    static DwgActivity open(AppDriver app, File f) {
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity list = app.current();
        if (list == null) {
            list = app.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        }
        assertTrue(FileManager.openDrawing(list, new Drawing(f)));
        app.settle();
        assertTrue(String.valueOf(app.current()), app.current() instanceof DwgActivity);
        return (DwgActivity) app.current();
    }

    static void tap(AppDriver app, DwgActivity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0);
        a.mView.dispatchTouchEvent(down);
        a.mView.dispatchTouchEvent(up);
        app.settle();
    }

    static void drag(AppDriver app, DwgActivity a, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        a.mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            a.mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        a.mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        app.settle();
    }

    static String text(AppDriver app, String id) {
        View v = app.findById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
