package com.melreza.minicad.viewer2;

import android.support.v7.widget.RecyclerView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;

import java.io.File;
import java.io.IOException;

/**
 * Small helpers of this area's tests.
 */
final class Viewer2Support {

    private Viewer2Support() {
    }

    /** A file under the app's /MiniCAD/DIR folder with the given content. */
    static File file(String dir, String name, String content) throws IOException {
        return AppDriver.file(new File(AppConfig.ROOT_DIR, dir), name, content);
    }

    /** An options-menu item, also when the screen reports it as not consumed (AppDriver's menu: step refuses those). */
    static void menu(AppDriver app, String id) {
        org.robolectric.Shadows.shadowOf(app.current()).clickMenuItem(AppDriver.idOf(id));
        app.settle();
    }

    /** The view with that id name inside row i of the list with id name listId. */
    static android.view.View inRow(AppDriver app, String listId, int i, String id) {
        RecyclerView list = (RecyclerView) app.findById(listId);
        return list.getLayoutManager().findViewByPosition(i).findViewById(AppDriver.idOf(id));
    }
}
