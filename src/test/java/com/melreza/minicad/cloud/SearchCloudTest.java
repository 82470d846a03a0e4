package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CloudMoveActivity;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.SearchCloudActivity;
import com.melreza.minicad.ui.base.BrowerActivity;
import com.melreza.minicad.utils.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** J20: SearchCloudActivity, started from its manifest entry as the host would. */
@RunWith(RobolectricTestRunner.class)
public class SearchCloudTest {

    private static final String TEAM = "sSYA6rOzJTOBip0O4rvYE8XH5W7zPd9A";

    private static AppDriver open() {
        AppDriver app = new AppDriver();
        app.start(SearchCloudActivity.class);
        return app;
    }

    /** Opens the action sheet of the only entry with a "more" button on screen. */
    private static void more(AppDriver app) {
        app.tap("expand_activities_button");
    }

    @Test
    public void opensAFileThroughItsVersionAndTheViewer() throws Exception {
        User u = CloudSupport.login("13800000201", false);
        CloudSupport.upload(u, "/", "s201.dwg", "AC1015 s201", false);
        AppDriver app = open();
        app.tap("text:s201.dwg");
        assertEquals(DwgActivity.class, app.current().getClass());
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "s201.dwg").isFile());
    }

    @Test
    public void opensAFileInsideAFolder() throws Exception {
        User u = CloudSupport.login("13800000207", false);
        CloudSupport.mkdir(u, "/图纸夹");
        CloudSupport.upload(u, "/图纸夹", "s207.dwg", "AC1015 s207", false);
        AppDriver app = open();
        app.tap("text:图纸夹");
        app.tap("text:s207.dwg");
        assertEquals(CloudSupport.toasts(), DwgActivity.class, app.current().getClass());
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "图纸夹/s207.dwg").isFile());
    }

    @Test
    public void opensATeamFileAgainFromItsLocalCopy() throws Exception {
        User u = CloudSupport.login("13800000208", true);
        CloudSupport.upload(u, "/" + TEAM, "s208.dwg", "AC1015 s208", true);
        AppDriver app = open();
        app.tap("text:团队协同云盘");
        app.tap("text:s208.dwg");
        assertEquals(CloudSupport.toasts(), DwgActivity.class, app.current().getClass());
        app.tap("back");
        app.tap("text:s208.dwg");
        assertEquals(CloudSupport.toasts(), DwgActivity.class, app.current().getClass());
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "团队协同云盘/s208.dwg").isFile());
        assertFalse("downloaded again", new File(AppConfig.DRAWING_CLOUD, TEAM + "/s208.dwg").exists());
    }

    @Test
    public void collectsAndShowsDetails() throws Exception {
        User u = CloudSupport.login("13800000202", false);
        CloudSupport.upload(u, "/", "s202.dwg", "AC1015 s202", false);
        AppDriver app = open();
        more(app);
        app.tap("tv_collect");
        assertEquals("y", CloudSupport.find(u, "/", "s202.dwg").getCollect());
        more(app);
        app.tap("tv_detail");
        String s = app.screenText();
        assertTrue(s, s.contains("s202.dwg") && s.contains("11.00B"));
    }

    @Test
    public void movesIntoAFolderMadeOnTheWay() throws Exception {
        User u = CloudSupport.login("13800000203", false);
        CloudSupport.upload(u, "/", "s203.dwg", "AC1015 s203", false);
        AppDriver app = open();
        more(app);
        app.tap("tv_move");
        assertEquals(CloudMoveActivity.class, app.current().getClass());
        app.tap("new_folder");
        app.tap("tv_confirm");
        assertTrue(CloudSupport.toasts(), CloudSupport.toasts().contains("内容不能为空"));
        ((EditText) app.findById("et_input")).setText("目标");
        app.tap("tv_confirm");
        app.tap("new_folder");
        ((EditText) app.findById("et_input")).setText("目标");
        app.tap("tv_confirm");
        assertTrue(CloudSupport.toasts(), CloudSupport.toasts().contains("已存在同名文件夹"));
        app.tap("text:目标");
        app.tap("shift_here");
        assertEquals(SearchCloudActivity.class, app.current().getClass());
        assertNull(CloudSupport.find(u, "/", "s203.dwg"));
        assertNotNull(CloudSupport.find(u, "/目标", "s203.dwg"));
    }

    @Test
    public void movesIntoANewFolderInsideTheTeamFolder() throws Exception {
        User u = CloudSupport.login("13800000209", true);
        CloudSupport.upload(u, "/", "s209.dwg", "AC1015 s209", false);
        AppDriver app = open();
        CloudSupport.tapInRow(app, "s209.dwg", "expand_activities_button");
        app.tap("tv_move");
        app.tap("text:团队协同云盘");
        app.tap("new_folder");
        ((EditText) app.findById("et_input")).setText("项目");
        app.tap("tv_confirm");
        assertNotNull(CloudSupport.findTeam(u, "/" + TEAM, "项目"));
        app.tap("text:项目");
        app.tap("shift_here");
        assertNull(CloudSupport.find(u, "/", "s209.dwg"));
        assertNotNull(CloudSupport.findTeam(u, "/" + TEAM + "/项目", "s209.dwg"));
    }

    @Test
    public void copiesWithANewNameWhenTheTargetHasTheSameName() throws Exception {
        User u = CloudSupport.login("13800000204", false);
        CloudSupport.mkdir(u, "/备份");
        CloudSupport.upload(u, "/备份", "s204.dwg", "AC1015 old", false);
        CloudSupport.upload(u, "/", "s204.dwg", "AC1015 new", false);
        AppDriver app = open();
        CloudSupport.tapInRow(app, "s204.dwg", "expand_activities_button");
        app.tap("tv_copy");
        app.tap("text:备份");
        app.tap("shift_here");
        app.tap("btn_ok");
        assertNotNull(CloudSupport.find(u, "/", "s204.dwg"));
        assertNotNull(CloudSupport.find(u, "/备份", "s204.dwg"));
        assertNotNull(CloudSupport.find(u, "/备份", "s204_1.dwg"));
    }

    @Test
    public void renamesAndDeletes() throws Exception {
        User u = CloudSupport.login("13800000205", false);
        CloudSupport.upload(u, "/", "s205.dwg", "AC1015 s205", false);
        AppDriver app = open();
        more(app);
        app.tap("tv_rename");
        ((EditText) app.findById("et_input")).setText("r205");
        app.tap("tv_confirm");
        assertNotNull(CloudSupport.find(u, "/", "r205.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("r205.dwg"));
        more(app);
        app.tap("tv_delete");
        app.tap("tv_confirm");
        assertNull(CloudSupport.find(u, "/", "r205.dwg"));
    }

    @Test
    public void opensA3dModelInTheWebViewer() throws Exception {
        User u = CloudSupport.login("13800000206", false);
        CloudSupport.mkdir(u, "/三维模型");
        CloudSupport.upload(u, "/三维模型", "m206.obj", "v 0 0 0", false);
        AppDriver app = open();
        app.tap("text:三维模型");
        app.tap("text:m206.obj");
        assertEquals(BrowerActivity.class, app.current().getClass());
        Cloud c = CloudSupport.find(u, "/三维模型", "m206.obj");
        assertTrue(app.current().getIntent().getStringExtra("url").endsWith(c.getF_id()));
        Drawing recent = DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.LinkDIR.eq("/三维模型/m206.obj")).unique();
        assertEquals("1", recent.getIs3D());
        // the recent row has no path; other areas' tests list recent rows from the same database
        DBManager.getInstance().getDaoSession().delete(recent);
    }
}
