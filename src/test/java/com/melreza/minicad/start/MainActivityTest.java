package com.melreza.minicad.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.StartActivity;
import com.melreza.minicad.ui.ApplicationFragment;
import com.melreza.minicad.ui.FileCloudListFragment;
import com.melreza.minicad.ui.FileListFragment;
import com.melreza.minicad.ui.GalleryFragment;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.MyVipFragment;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** J02: the main screen's tabs, back twice to leave, the home ad and the start-up statistics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppDriver app = new AppDriver();

    /** The main screen as a user reaches it: through the splash, consent and guide done before. */
    private void startMain() {
        SharedPreferencesManager.setAgreeSwitch(MyApp.getContext(), true);
        SharedPreferencesManager.setStartSwitch(MyApp.getContext(), true);
        app.start(StartActivity.class);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void eachTabShowsItsPage() {
        AppDriver.startServer();
        startMain();
        assertShown(FileListFragment.class);
        app.tap("radio_cldisk");
        assertShown(FileCloudListFragment.class);
        app.tap("radio_application");
        assertShown(ApplicationFragment.class);
        app.tap("radio_gallery");
        assertShown(GalleryFragment.class);
        app.tap("my_vip");
        assertShown(MyVipFragment.class);
        app.tap("radio_all_file");
        assertShown(FileListFragment.class);
    }

    private void assertShown(Class<? extends Fragment> page) {
        int shown = 0;
        for (Fragment f : ((AppCompatActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(page, f.getClass());
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        startMain();
        app.tap("back");
        assertFalse(app.exited());
        assertTrue(app.screenText().contains("toast: 再按一次退出程序"));
        app.tap("back");
        assertTrue(app.exited());
    }

    @Test
    public void theHomeAdShowsAndStatisticsReachTheServer() throws Exception {
        AppDriver.startServer();
        Map<String, Object> show = ads().get("show");
        Object wasOn = show.get("is_on");
        show.put("is_on", 1);
        show.put("ad_id", 7);
        CommonUtils.functionalStatistics("81", 3);
        try {
            startMain();
            assertNotNull(app.findById("popup_show"));
            assertTrue(state("adStats").toString().contains("ad_id=7"));
            assertTrue(state("stats").toString().contains("{\"81\":3}"));
            assertFalse(MyApp.getContext().getSharedPreferences("stat", 0).contains("81"));
        } finally {
            show.put("is_on", wasOn);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> ads() throws Exception {
        return (Map<String, Map<String, Object>>) field("catalogue").get("ads");
    }

    private static List<?> state(String key) throws Exception {
        return (List<?>) field("state").get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> field(String name) throws Exception {
        Field f = AppDriver.server().getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (Map<String, Object>) f.get(AppDriver.server());
    }
}
