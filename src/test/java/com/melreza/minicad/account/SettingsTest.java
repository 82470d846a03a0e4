/*
 * Checks that the settings screens store each choice through SharedPreferencesManager and show it
 * again when reopened. The first test flips the library switch, clears the cache, and then walks
 * the CAD display, precision, export and colour screens, reading the stored values after each tap.
 * Afterwards it starts the settings screen again and reads the widgets back. The second test signs
 * in and logs out from the settings screen.
 */
package com.melreza.minicad.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.ui.MySeetingActivity;
import com.melreza.minicad.ui.OtherColorSetActivity;
import com.melreza.minicad.ui.PreciseSetActivity;
import com.melreza.minicad.ui.SettingActivity;
import com.melreza.minicad.ui.TransOutSetActivity;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The settings screens: each choice is saved and read back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        Context c = MyApp.getApp();
        // A file placed in the gallery folder before the screen opens; clearing the cache must
        // delete it.
        File cached = new File(AppConfig.GALLERY_MARKET, "cached.dwg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        AppDriver d = new AppDriver();
        d.start(SettingActivity.class);
        // With no one signed in, the settings screen has no view with the id bottom.
        assertEquals(null, d.findById("bottom"));
        d.tap("library_switch");
        // One tap stores false, so the switch starts out on.
        assertFalse(SharedPreferencesManager.getLibrarySwitch(c));
        d.tap("clear_cache");
        assertFalse(cached.exists());
        assertEquals("清理成功", AppDriver.lastToast());

        d.tap("cad_set");
        assertTrue(d.current() instanceof MySeetingActivity);
        d.tap("fill_switch");
        d.tap("rb_white");
        d.tap("deg_switch");
        // Each of the three taps changes one stored value: fill becomes true, choosing white sets
        // the background switch false, and deg becomes false.
        assertTrue(SharedPreferencesManager.getFillSwitch(c));
        assertFalse(SharedPreferencesManager.getBgSwitch(c));
        assertFalse(SharedPreferencesManager.getDegSwitch(c));

        d.tap("precision_set");
        assertTrue(d.current() instanceof PreciseSetActivity);
        d.tap("p_dd");
        d.tap("back");
        assertTrue(d.current() instanceof MySeetingActivity);
        // p_dd stores precision 2, and the CAD screen shows it as the sample 0.00.
        assertTrue(d.screenText().contains("0.00"));
        assertEquals(2, SharedPreferencesManager.getPreciseSwitch(c));

        d.tap("trans_set");
        assertTrue(d.current() instanceof TransOutSetActivity);
        d.tap("rb_black");
        // The black export background is stored as 1.
        assertEquals(1, SharedPreferencesManager.getTransBgSwitch(c));
        // black-and-white lines and a black background exclude each other
        d.tap("line_bw");
        assertEquals(1, SharedPreferencesManager.getLineColorSwitch(c));
        assertEquals(0, SharedPreferencesManager.getTransBgSwitch(c));
        // Turning on black-and-white lines sets the background back to 0 and also checks the white
        // radio button on screen.
        assertTrue(((RadioButton) d.findById("rb_white")).isChecked());
        d.tap("back");

        d.tap("other_color");
        assertTrue(d.current() instanceof OtherColorSetActivity);
        d.tap("one_set_red_color");
        d.tap("three_set_blue_color");
        // The colour choices are stored as numbers: red as 5 for the tag colour and blue as 3 for
        // the catch colour.
        assertEquals(5, SharedPreferencesManager.getTagColor(c));
        assertEquals(3, SharedPreferencesManager.getCatchColor(c));
        // Three backs close the colour, CAD and settings screens, so the start below opens new
        // screens that must read the stored values.
        d.tap("back");
        d.tap("back");
        d.tap("back");

        // opening the screens again shows what was saved
        d.start(SettingActivity.class);
        assertFalse(((CompoundButton) d.findById("library_switch")).isChecked());
        d.tap("cad_set");
        assertTrue(((CompoundButton) d.findById("fill_switch")).isChecked());
        assertTrue(((RadioButton) d.findById("rb_white")).isChecked());
        // The 0.00 sample now comes from the stored precision, because this screen is a new one.
        assertTrue(d.screenText().contains("0.00"));
        d.tap("other_color");
        assertTrue(((RadioButton) d.findById("one_set_red_color")).isChecked());
        assertTrue(((RadioButton) d.findById("three_set_blue_color")).isChecked());
    }

    @Test
    public void loggedInUsersCanLogOutFromSettings() throws Exception {
        AppDriver d = new AppDriver();
        // signIn runs before the screen starts, so the settings screen opens for a signed-in user.
        AppDriver.signIn();
        d.start(SettingActivity.class);
        // The account entry is visible while someone is signed in.
        assertTrue(d.findById("accout_safe").isShown());
        d.tap("logout");
        assertFalse(MyApp.getApp().isLogin());
        // Logging out from settings leaves no activity on top.
        assertEquals(null, d.current());
    }
}
