package com.melreza.minicad.viewer2;

import android.support.v7.widget.RecyclerView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers of this area's tests.
 */
final class V2 {

    private V2() {
    }

    /**
     * Forgets the last tap CommonUtils.isFastDoubleClick saw: the app's clock starts anew with each test, while that
     * static lives on in the shared JVM.
     */
    static void freshClicks() {
        try {
            java.lang.reflect.Field f = com.melreza.minicad.utils.CommonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the last toast shown (MyToast draws its own view). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        android.widget.TextView tv = t.getView() == null ? null
                : (android.widget.TextView) t.getView().findViewById(com.melreza.minicad.R.id.title_tv);
        return tv != null ? tv.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** A file under the app's /MiniCAD/DIR folder with the given content. */
    static File file(String dir, String name, String content) throws IOException {
        File d = new File(AppConfig.ROOT_DIR, dir);
        d.mkdirs();
        File f = new File(d, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** Scrolls the list with that id name until a row reads text, then taps it. */
    static void tapRow(AppDriver app, String listId, String text) {
        RecyclerView list = (RecyclerView) app.findById(listId);
        int n = list.getAdapter().getItemCount();
        for (int i = 0; i < n && app.findByText(text) == null; i++) {
            list.scrollToPosition(i);
            app.settle();
        }
        app.tap("text:" + text);
    }
}
