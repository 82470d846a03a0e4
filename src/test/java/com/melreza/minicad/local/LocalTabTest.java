package com.melreza.minicad.local;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/** J11: the local tab's pages (all files, recent) and what refreshes them. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {

    @Before
    public void setUp() {
        DBManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allFilesPageListsDrawingsAndOpensOne() throws Exception {
        File dwg = Files.drawing(new File(AppConfig.DRAWING_FILE), "tab_plan.dwg");
        Drawing row = new Drawing(dwg);
        FileManager.insert(row);
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        System.out.println(app.screenText());
        assertTrue(app.screenText().contains("tab_plan.dwg"));
        app.tap("text:tab_plan.dwg");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(dwg.getPath(), app.current().getIntent().getStringExtra("file"));
    }
}
