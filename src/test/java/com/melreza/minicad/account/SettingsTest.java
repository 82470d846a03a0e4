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

/** J10: the settings screens: each choice is saved and read back when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppDriver.startServer();
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        Context c = MyApp.getApp();
        File cached = new File(AppConfig.GALLERY_MARKET, "cached.dwg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        AppDriver d = new AppDriver();
        d.start(SettingActivity.class);
        assertEquals(null, d.findById("bottom"));
        Accounts.tap(d, "library_switch");
        assertFalse(SharedPreferencesManager.getLibrarySwitch(c));
        Accounts.tap(d, "clear_cache");
        assertFalse(cached.exists());
        assertEquals("清理成功", Accounts.lastToast());

        Accounts.tap(d, "cad_set");
        assertTrue(d.current() instanceof MySeetingActivity);
        Accounts.tap(d, "fill_switch");
        Accounts.tap(d, "rb_white");
        Accounts.scrollAndTap(d, "deg_switch");
        assertTrue(SharedPreferencesManager.getFillSwitch(c));
        assertFalse(SharedPreferencesManager.getBgSwitch(c));
        assertFalse(SharedPreferencesManager.getDegSwitch(c));

        Accounts.scrollAndTap(d, "precision_set");
        assertTrue(d.current() instanceof PreciseSetActivity);
        Accounts.tap(d, "p_dd");
        Accounts.tap(d, "back");
        assertTrue(d.current() instanceof MySeetingActivity);
        assertTrue(Accounts.shows(d, "0.00"));
        assertEquals(2, SharedPreferencesManager.getPreciseSwitch(c));

        Accounts.scrollAndTap(d, "trans_set");
        assertTrue(d.current() instanceof TransOutSetActivity);
        Accounts.tap(d, "rb_black");
        assertEquals(1, SharedPreferencesManager.getTransBgSwitch(c));
        // black-and-white lines and a black background exclude each other
        Accounts.tap(d, "line_bw");
        assertEquals(1, SharedPreferencesManager.getLineColorSwitch(c));
        assertEquals(0, SharedPreferencesManager.getTransBgSwitch(c));
        assertTrue(((RadioButton) d.findById("rb_white")).isChecked());
        Accounts.tap(d, "back");

        Accounts.scrollAndTap(d, "other_color");
        assertTrue(d.current() instanceof OtherColorSetActivity);
        Accounts.tap(d, "one_set_red_color");
        Accounts.tap(d, "three_set_blue_color");
        assertEquals(5, SharedPreferencesManager.getTagColor(c));
        assertEquals(3, SharedPreferencesManager.getCatchColor(c));
        Accounts.tap(d, "back");
        Accounts.tap(d, "back");
        Accounts.tap(d, "back");

        // opening the screens again shows what was saved
        d.start(SettingActivity.class);
        assertFalse(((CompoundButton) d.findById("library_switch")).isChecked());
        Accounts.tap(d, "cad_set");
        assertTrue(((CompoundButton) d.findById("fill_switch")).isChecked());
        assertTrue(((RadioButton) d.findById("rb_white")).isChecked());
        assertTrue(Accounts.shows(d, "0.00"));
        Accounts.scrollAndTap(d, "other_color");
        assertTrue(((RadioButton) d.findById("one_set_red_color")).isChecked());
        assertTrue(((RadioButton) d.findById("three_set_blue_color")).isChecked());
    }

    @Test
    public void loggedInUsersCanLogOutFromSettings() throws Exception {
        AppDriver d = new AppDriver();
        Accounts.login(d, Accounts.register(Accounts.PASSWORD), Accounts.PASSWORD);
        d.start(SettingActivity.class);
        assertTrue(d.findById("accout_safe").isShown());
        Accounts.scrollAndTap(d, "logout");
        assertFalse(MyApp.getApp().isLogin());
        assertEquals(null, d.current());
    }
}
