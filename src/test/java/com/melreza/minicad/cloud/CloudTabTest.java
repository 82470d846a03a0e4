package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: the cloud tab (FileCloudListFragment). */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {

    private static final String TEAM = "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A";

    @Test
    public void loggedOutShowsTheLoginGuide() throws Exception {
        CloudSupport.startedBefore();
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        assertTrue(app.screenText(), app.screenText().contains("登录后即可使用云盘"));
        app.tap("btn_login");
        assertEquals(LoginActivity.class, app.current().getClass());
    }

    @Test
    public void browsesFoldersWithBreadcrumbsCapacityAndFilter() throws Exception {
        User u = CloudSupport.login("13800000181", false);
        CloudSupport.mkdir(u, "/设计");
        CloudSupport.upload(u, "/设计", "a.dwg", "AC1015 a", false);
        CloudSupport.upload(u, "/", "b.dwg", "AC1015 b", false);
        CloudSupport.upload(u, "/", "c.dwg", "AC1015 c", false);

        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        String s = app.screenText();
        assertTrue(s, s.contains("设计") && s.contains("b.dwg") && s.contains("c.dwg"));
        assertTrue(s, s.contains("24.00B/500.0MB"));

        ((EditText) app.findById("ed_search")).setText("B");
        app.settle();
        s = app.screenText();
        assertTrue(s, s.contains("b.dwg") && !s.contains("c.dwg") && !s.contains("设计"));
        ((EditText) app.findById("ed_search")).setText("");
        app.settle();

        app.tap("text:设计");
        s = app.screenText();
        assertTrue(s, s.contains("a.dwg") && !s.contains("b.dwg"));
        app.tap("next");
        s = app.screenText();
        assertTrue(s, s.contains("b.dwg") && !s.contains("a.dwg"));
    }

    @Test
    public void teamCloudFolderComesFirstBesideOwnFolders() throws Exception {
        User u = CloudSupport.login("13800000182", true);
        CloudSupport.upload(u, "/" + TEAM, "team.dwg", "AC1015 t", true);
        Thread.sleep(1100); // the own folder is newer, so the date order puts it before the team folder
        CloudSupport.mkdir(u, "/自己的");

        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        String s = app.screenText();
        assertTrue(s, s.contains("自己的"));
        assertTrue(s, s.indexOf("团队协同云盘") < s.indexOf("自己的"));
        app.tap("text:团队协同云盘");
        assertTrue(app.screenText(), app.screenText().contains("team.dwg"));
    }
}
