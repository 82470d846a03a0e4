/*
 * Covers MainActivity's cloud tab: the login guide when signed out; folder browsing with the
 * capacity line, the search filter and the path bar; and, for a team account, where the team
 * folder sits and a rename inside it. Files and folders are created on the local server before the
 * screen starts, so the first listing already shows them.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud tab (FileCloudListFragment). */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {

    @Test
    public void loggedOutShowsTheLoginGuide() throws Exception {
        AppDriver.startServer();
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        assertTrue(app.screenText(), app.screenText().contains("登录后即可使用云盘"));
        app.tap("btn_login");
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void browsesFoldersWithBreadcrumbsCapacityAndFilter() throws Exception {
        User u = AppDriver.signIn();
        CloudSupport.mkdir(u, "/设计");
        AppDriver.upload(u, "/设计", "a.dwg", "AC1015 a", false);
        AppDriver.upload(u, "/", "b.dwg", "AC1015 b", false);
        AppDriver.upload(u, "/", "c.dwg", "AC1015 c", false);

        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        String s = app.screenText();
        assertTrue(s, s.contains("设计") && s.contains("b.dwg") && s.contains("c.dwg"));
        // The used size is the sum of the three uploaded contents of 8 bytes each ("AC1015 a",
        // "AC1015 b", "AC1015 c"): 3 × 8 = 24 bytes.
        assertTrue(s, s.contains("24.00B/500.0MB"));

        // The filter "B" matches b.dwg despite the case difference, and hides both c.dwg and the
        // folder.
        app.type("ed_search", "B");
        s = app.screenText();
        assertTrue(s, s.contains("b.dwg") && !s.contains("c.dwg") && !s.contains("设计"));
        // The filter is cleared so the folder row is listed again for the tap below.
        app.type("ed_search", "");

        app.tap("text:设计");
        s = app.screenText();
        assertTrue(s, s.contains("a.dwg") && !s.contains("b.dwg"));
        // Tapping next on the path leads back to the root listing, where b.dwg shows and a.dwg
        // does not.
        app.tap("next");
        s = app.screenText();
        assertTrue(s, s.contains("b.dwg") && !s.contains("a.dwg"));
    }

    @Test
    public void teamCloudFolderComesFirstBesideOwnFolders() throws Exception {
        User u = CloudSupport.teamUser();
        AppDriver.upload(u, "/" + CloudSupport.TEAM, "team.dwg", "AC1015 t", true);
        Thread.sleep(1100); // the own folder is newer, so the date order puts it before the team folder
        CloudSupport.mkdir(u, "/自己的");

        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        String s = app.screenText();
        assertTrue(s, s.contains("自己的"));
        // The team folder is listed before the own folder, even though the own folder is newer.
        assertTrue(s, s.indexOf("团队协同云盘") < s.indexOf("自己的"));
        app.tap("text:团队协同云盘");
        assertTrue(app.screenText(), app.screenText().contains("team.dwg"));
        // a team file is renamed inside the team folder
        app.tapInRow("team.dwg", "expand_activities_button");
        app.tap("re_name");
        app.type("name_input", "team2");
        app.tap("commit");
        // The rename is checked through the team listing, because the file lives in the team
        // folder.
        assertNotNull(CloudSupport.findTeam(u, "/" + CloudSupport.TEAM, "team2.dwg"));
        assertNull(CloudSupport.findTeam(u, "/" + CloudSupport.TEAM, "team.dwg"));
    }
}
