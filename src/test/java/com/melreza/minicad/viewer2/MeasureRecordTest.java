/*
 * Starts the two measure record screens with their inputs and checks the results they store,
 * broadcast, copy and export. The screen that edits one drawing's records reports every change in
 * a NEWMEASURERECORD broadcast, which setUp collects in order. The table screen reads its rows
 * from the MEASURERECORD preference, writes deletions back to it, and exports a spreadsheet. Both
 * exports end in a share chooser, seen in the intents that left the app.
 */
package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.NewMeasureRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * NewMeasureRecordActivity (rename, delete, clear, export the .txt and share it) and
 * MeasureRecordActivity (the table of stored results: copy, delete, export), started as the drawing screen starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureRecordTest {

    /**
     * Filled by the receiver registered in setUp, and read only through lastRecords.
     */
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void setUp() {
        // /MiniCAD is there from an earlier start
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Appended in arrival order, so the last element is the newest record list.
                sent.add(intent);
            }
        }, new IntentFilter("NEWMEASURERECORD"));
    }

    /**
     * "record" carries the records as a JSON array and "dwgName" the drawing name used in the
     * export file's name.
     */
    private static AppDriver records(String json, String dwgName) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewMeasureRecordActivity.class);
        i.putExtra("record", json);
        i.putExtra("dwgName", dwgName);
        AppDriver app = new AppDriver();
        app.start(i);
        return app;
    }

    private String lastRecords() {
        // Throws IndexOutOfBoundsException when nothing has been broadcast yet, which fails the
        // calling test.
        return sent.get(sent.size() - 1).getStringExtra("measure_record");
    }

    @Test
    public void renamesDeletesAndExportsTheResults() throws Exception {
        AppDriver app = records("[{\"name\":\"长度1\",\"result\":\"1250.00\"},{\"name\":\"面积2\",\"result\":\"36.50\"}]", "hall");
        // Tapping a record's name opens the rename dialog with its input field.
        app.tap("text:长度1");
        ((EditText) app.findById("et_input")).setText("north wall");
        app.tap("tv_confirm");
        assertTrue(lastRecords(), lastRecords().contains("\"name\":\"north wall\""));

        app.tap(Viewer2Support.inRow(app, "rv_record", 1, "iv_delete"));
        app.pause();
        app.tap("tv_confirm");
        assertFalse(lastRecords().contains("面积2"));

        app.pause();
        app.tap("menu:export");
        // The filter matches the drawing name followed by the result suffix, and exactly one such
        // file must exist. It holds only the remaining record, as name, two spaces, result and a
        // newline.
        File[] txt = new File(AppConfig.TXT_FILE).listFiles((d, n) -> n.startsWith("hall_测量结果_"));
        assertEquals(1, txt.length);
        assertEquals("north wall  1250.00\n", new String(Files.readAllBytes(txt[0].toPath()), StandardCharsets.UTF_8));
        // Sharing the export leaves the app through a chooser intent.
        assertTrue(app.outside().toString(), app.outside().toString().contains("android.intent.action.CHOOSER"));
    }

    @Test
    public void theTableDeletesACellCopiesAColumnAndExportsTheSheet() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // Three rows are seeded, two in category "0" and one in category "1". commit writes at
        // once, so the screen reads them when it starts.
        com.melreza.minicad.utils.SharedPreferencesManager.getDefault(c).edit().putString("MEASURERECORD",
                "[{\"rid\":\"r1\",\"category\":\"0\",\"result\":\"1250.00\"},"
                        + "{\"rid\":\"r2\",\"category\":\"1\",\"result\":\"36.50\"},"
                        + "{\"rid\":\"r3\",\"category\":\"0\",\"result\":\"980.00\"}]").commit();
        Intent i = new Intent(c, com.melreza.minicad.ui.MeasureRecordActivity.class);
        i.putExtra("file_name", "annex");
        AppDriver app = new AppDriver();
        app.start(i);
        List<String> shown = app.texts();
        // Category "1" rows appear under the area heading.
        assertTrue(shown.toString(), shown.contains("面积测量"));

        // Deleting the 980.00 cell removes row r3 from both the stored preference and the screen.
        app.tap("text:980.00");
        app.tap("btn_del");
        app.tap("tv_confirm");
        String stored = com.melreza.minicad.utils.SharedPreferencesManager.getDefault(c).getString("MEASURERECORD", "");
        assertFalse(stored, stored.contains("r3"));
        assertFalse(app.texts().contains("980.00"));

        app.tap("text:面积测量");
        // Copying the area column puts its heading and its one value, joined by a colon, on the
        // clipboard.
        app.tap("btn_copy");
        android.content.ClipboardManager cm = (android.content.ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("面积测量:36.50", cm.getPrimaryClip().getItemAt(0).getText().toString());

        Viewer2Support.menu(app, "share");
        // The spreadsheet is named after the "file_name" extra with the result suffix.
        File xls = new File(AppConfig.EXCEL_FILE, "annex_测量结果.xls");
        assertTrue(xls.isFile());
        assertTrue(app.outside().toString().contains("android.intent.action.CHOOSER"));
    }
}
