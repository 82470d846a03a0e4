/*
 * Tests of the main screen, reached through the start screen with the consent and guide flags
 * already set. Tabs and buttons are tapped by id name through AppDriver, and assertShown requires
 * exactly one visible fragment of the expected class. The ad test counts the server's ad
 * statistics before starting and looks only at entries stored afterwards. It then checks the
 * picture the server sent by its centre pixel and that tapping the ad opens the in-app browser on
 * its url.
 */
package com.melreza.minicad.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.StartActivity;
import com.melreza.minicad.ui.ApplicationFragment;
import com.melreza.minicad.ui.FileCloudListFragment;
import com.melreza.minicad.ui.FileListFragment;
import com.melreza.minicad.ui.GalleryFragment;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.MyVipFragment;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen's tabs, back twice to leave, the home ad and its page, and the start-up statistics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance for every test method, so each test drives its own
     * AppDriver.
     */
    private final AppDriver app = new AppDriver();

    /** The main screen as a user reaches it: through the splash, consent and guide done before. */
    private void startMain() {
        // With both flags set, the start screen skips the consent dialog and the guide, which a
        // first run would show.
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
        app.recreate();                         // the device is turned: the same tab, the app still runs
        assertFalse(app.exited());
        assertShown(GalleryFragment.class);
        app.tap("my_vip");
        assertShown(MyVipFragment.class);
        app.tap("radio_all_file");
        assertShown(FileListFragment.class);
    }

    /**
     * Counts only visible fragments, because after a tab switch the earlier pages can stay
     * attached but hidden. The check fails if the visible page has the wrong class, or if no page
     * or two pages are visible.
     */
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
        // The first back press only shows the exit toast; a second back press is needed to leave.
        app.tap("back");
        assertFalse(app.exited());
        assertTrue(app.screenText().contains("toast: 再按一次退出程序"));
        app.tap("back");
        assertTrue(app.exited());
    }

    @Test
    public void theHomeAdShowsOpensItsPageAndStatisticsReachTheServer() throws Exception {
        AppDriver.startServer();
        // Entries stored before this test are skipped by index, so earlier runs against the same
        // server do not change the result.
        int seen = AppDriver.serverList("adStats").size();
        // A count recorded before start-up must be uploaded as {"81":3} during start-up and then
        // removed from the "stat" preferences.
        CommonUtils.functionalStatistics("81", 3);
        startMain();
        // the server's grey picture in place of the layout's red one
        app.waitFor(() -> grey((ImageView) app.findById("popup_show")));
        assertTrue(grey((ImageView) app.findById("popup_show")));
        // Exactly one show is recorded before any tap; the tap then adds one click.
        assertEquals("[show]", adStatsSince(seen));
        assertTrue(AppDriver.serverList("stats").toString().contains("{\"81\":3}"));
        assertFalse(MyApp.getContext().getSharedPreferences("stat", 0).contains("81"));

        app.tap("popup_show");
        assertTrue(app.current() instanceof BrowerActivity);
        assertEquals("http://www.cad-guide.example/", app.current().getIntent().getStringExtra("url"));
        assertEquals("[show, click]", adStatsSince(seen));
    }

    /**
     * Any drawable that is not a BitmapDrawable counts as not grey. Otherwise the centre pixel is
     * grey when red and green, and green and blue, differ by less than 8. For example
     * (128,130,127) passes and pure red (255,0,0) fails.
     */
    private static boolean grey(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
    }

    /** The kinds of the home ad's statistics the server stored since the first n, all for the shipped ad (ad_id 1). */
    private static String adStatsSince(int n) {
        List<Map<String, Object>> all = AppDriver.serverList("adStats");
        List<String> kinds = new ArrayList<>();
        // subList starts at the baseline index n and throws if the server now holds fewer than n
        // entries. It keeps only entries whose "ad" is "show" with ad_id 1, and returns their
        // kinds in stored order, such as "[show, click]".
        for (Map<String, Object> e : all.subList(n, all.size())) {
            if ("show".equals(e.get("ad")) && ((Number) e.get("ad_id")).intValue() == 1) kinds.add((String) e.get("kind"));
        }
        return kinds.toString();
    }
}
