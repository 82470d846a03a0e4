/*
 * Drives the scale screen as the drawing screen starts it, with either a current ratio or a
 * measured length as input. setUp stores a starting list of ratios 1:1 and 1:20 and collects the
 * PROPORTION broadcasts the screen sends when the current ratio changes. Picking a listed ratio
 * returns it as the activity result, while adding one broadcasts it and saves it to the stored
 * list. The tests read the stored list back to check what was added or dropped.
 */
package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.ProportionActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * ProportionActivity with ProportionDialogHelper (a ratio a:b) and ProportionDialogHelper2 (the wanted
 * length of a measured one), started as the drawing screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProportionTest {

    /**
     * Broadcasts arrive in order, so the last element holds the latest ratio.
     */
    private final List<Intent> sent = new ArrayList<>();

    @Before
    public void setUp() {
        Context c = RuntimeEnvironment.getApplication();
        // The stored list is reset before each test, so earlier tests leave no ratios behind.
        SharedPreferencesManager.setProportion(c, "[{\"fValue\":1,\"sValue\":1},{\"fValue\":1,\"sValue\":20}]");
        c.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("PROPORTION"));
    }

    /**
     * A value of zero or less leaves its extra out. For example, scales(0, 12.3456) sends only
     * "curLength", which opens the measured-length dialog.
     */
    private static AppDriver scales(double proportion, double curLength) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProportionActivity.class);
        if (proportion > 0) i.putExtra("proportion", proportion);
        if (curLength > 0) i.putExtra("curLength", curLength);
        AppDriver app = new AppDriver();
        app.start(i);
        return app;
    }

    @Test
    public void addsARatioMakesItCurrentAndHandsAChosenOneBack() throws Exception {
        AppDriver app = scales(50, 0);
        // The current ratio 50 is shown as "1:50" even though the stored list lacks it.
        assertTrue(app.texts().contains("1:50"));
        app.tap("menu:add");
        ((EditText) app.findById("et_f")).setText("1");
        ((EditText) app.findById("et_s")).setText("100");
        app.tap("tv_confirm");

        // Adding 1:100 broadcasts 100 as the new current ratio. The stored list gains 100 and does
        // not keep 50.
        assertEquals(100.0, sent.get(sent.size() - 1).getDoubleExtra("proportion", 0), 1e-9);
        String saved = SharedPreferencesManager.getProportion(app.current());
        assertTrue(saved, saved.contains("\"sValue\":100"));
        assertFalse(saved, saved.contains("\"sValue\":50"));

        Activity a = app.current();
        app.tap("text:1:20");
        // Tapping a listed ratio returns it as the result with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(20.0, shadowOf(a).getResultIntent().getDoubleExtra("proportion", 0), 1e-9);
    }

    @Test
    public void aMeasuredLengthGivesTheRatioOfTheWantedOne() throws Exception {
        // With precision 2, the measured 12.3456 is shown as 12.35.
        SharedPreferencesManager.setPreciseSwitch(RuntimeEnvironment.getApplication(), 2);
        AppDriver app = scales(0, 12.3456);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(app.texts().contains("12.35"));
        ((EditText) dialog.findViewById(com.melreza.minicad.R.id.et_length)).setText("2500");
        // The ratio label uses the rounded length, 12.35:2500.
        assertEquals("12.35:2500", ((android.widget.TextView) dialog.findViewById(com.melreza.minicad.R.id.tv_proportion)).getText().toString());
        app.tap("tv_confirm");
        // the measured line now reads the wanted length
        assertEquals(2500, 12.3456 * sent.get(sent.size() - 1).getDoubleExtra("proportion", 0), 1e-9);
        // The stored entry keeps the full 12.3456, not the rounded label.
        String saved = SharedPreferencesManager.getProportion(app.current());
        assertTrue(saved, saved.contains("\"fValue\":12.3456") && saved.contains("\"sValue\":2500"));
    }

    @Test
    public void keepsTheFirstAndTheCurrentRatioRefusesAZeroOneAndLeavesOnBack() throws Exception {
        // Three ratios with 20 current: row 0 is the first one and row 1 the current one, and both
        // refuse deletion. Only row 2, 1:500, goes.
        SharedPreferencesManager.setProportion(RuntimeEnvironment.getApplication(),
                "[{\"fValue\":1,\"sValue\":1},{\"fValue\":1,\"sValue\":20},{\"fValue\":1,\"sValue\":500}]");
        AppDriver app = scales(20, 0);
        app.tap(Viewer2Support.inRow(app, "rv_proportion", 0, "rl_delete"));
        assertEquals("该比例不可删除", AppDriver.lastToast());
        app.tap(Viewer2Support.inRow(app, "rv_proportion", 1, "rl_delete"));
        assertEquals("该比例不可删除", AppDriver.lastToast());
        app.tap(Viewer2Support.inRow(app, "rv_proportion", 2, "rl_delete"));
        assertFalse(app.texts().contains("1:500"));
        assertFalse(SharedPreferencesManager.getProportion(app.current()).contains("500"));

        app.tap("menu:add");
        ((EditText) app.findById("et_f")).setText("0");
        ((EditText) app.findById("et_s")).setText("100");
        app.tap("tv_confirm");
        // A first value of 0 is refused. No broadcast has been sent by now, so deleting a ratio
        // sends none either.
        assertEquals("请输入正确的比例值", AppDriver.lastToast());
        assertTrue(sent.isEmpty());

        Activity a = app.current();
        app.tap("tv_cancel");
        app.tap("back");
        // Cancel closes the add dialog, and back then finishes with "close_proportion" set to 0.
        // The default of -1 would show the extra was missing.
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("close_proportion", -1));
    }
}
