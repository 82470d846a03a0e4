/*
 * Drives SearchCloudActivity against the test server: opening files and folders, team files,
 * moving and copying through CloudMoveActivity, the per-file actions (collect, details, rename,
 * delete) and 3D models. Each test prepares server state through AppDriver and CloudSupport, taps
 * views by id or by their shown text, and checks the result on the server, under
 * AppConfig.DRAWING_CLOUD or in the local database. open is the common entry point and starts the
 * screen with no extras, as the host would.
 */
package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

/** SearchCloudActivity, started from its manifest entry as the host would. */
@RunWith(RobolectricTestRunner.class)
public class SearchCloudTest {

    private static AppDriver open() {
        AppDriver app = new AppDriver();
        app.start(SearchCloudActivity.class);
        return app;
    }

    @Test
    public void opensAFileAndAFileInsideAFolder() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "s201.dwg", "AC1015 s201", false);
        CloudSupport.mkdir(u, "/图纸夹");
        AppDriver.upload(u, "/图纸夹", "s207.dwg", "AC1015 s207", false);
        AppDriver app = open();
        app.tap("text:s201.dwg");
        assertEquals(DwgActivity.class, app.current().getClass());
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "s201.dwg").isFile());
        app.tap("back");
        app.tap("text:图纸夹");
        app.tap("text:s207.dwg");
        assertEquals(AppDriver.toasts().toString(), DwgActivity.class, app.current().getClass());
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "图纸夹/s207.dwg").isFile());
    }

    @Test
    public void opensATeamFileAgainFromItsLocalCopy() throws Exception {
        User u = CloudSupport.teamUser();
        AppDriver.upload(u, "/" + CloudSupport.TEAM, "s208.dwg", "AC1015 s208", true);
        AppDriver app = open();
        app.tap("text:团队协同云盘");
        app.tap("text:s208.dwg");
        assertEquals(AppDriver.toasts().toString(), DwgActivity.class, app.current().getClass());
        app.tap("back");
        app.tap("text:s208.dwg");
        assertEquals(AppDriver.toasts().toString(), DwgActivity.class, app.current().getClass());
        assertTrue(new File(AppConfig.DRAWING_CLOUD, "团队协同云盘/s208.dwg").isFile());
        assertFalse("downloaded again", new File(AppConfig.DRAWING_CLOUD, CloudSupport.TEAM + "/s208.dwg").exists());
    }

    @Test
    public void movesIntoAFolderMadeOnTheWay() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "s203.dwg", "AC1015 s203", false);
        AppDriver app = open();
        app.tap("expand_activities_button");
        app.tap("tv_move");
        assertEquals(CloudMoveActivity.class, app.current().getClass());
        // The first confirm has an empty name and is refused with a content-cannot-be-empty toast.
        // The second creation of 目标 is refused because a folder of that name already exists.
        app.tap("new_folder");
        app.tap("tv_confirm");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("内容不能为空"));
        app.type("et_input", "目标");
        app.tap("tv_confirm");
        app.tap("new_folder");
        app.type("et_input", "目标");
        app.tap("tv_confirm");
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("已存在同名文件夹"));
        app.tap("text:目标");
        // shift_here moves the file into the opened folder and returns to the search screen,
        // leaving the file only under /目标.
        app.tap("shift_here");
        assertEquals(SearchCloudActivity.class, app.current().getClass());
        assertNull(CloudSupport.find(u, "/", "s203.dwg"));
        assertNotNull(CloudSupport.find(u, "/目标", "s203.dwg"));
    }

    @Test
    public void movesIntoANewFolderInsideTheTeamFolder() throws Exception {
        User u = CloudSupport.teamUser();
        AppDriver.upload(u, "/", "s209.dwg", "AC1015 s209", false);
        AppDriver app = open();
        // tapInRow picks the action button of that file's row, because the list also holds the
        // team folder.
        app.tapInRow("s209.dwg", "expand_activities_button");
        app.tap("tv_move");
        app.tap("text:团队协同云盘");
        app.tap("new_folder");
        app.type("et_input", "项目");
        app.tap("tv_confirm");
        // The folder made inside the team folder must exist on the server before the move. Moving
        // from the personal root into it removes the file from the personal root.
        assertNotNull(CloudSupport.findTeam(u, "/" + CloudSupport.TEAM, "项目"));
        app.tap("text:项目");
        app.tap("shift_here");
        assertNull(CloudSupport.find(u, "/", "s209.dwg"));
        assertNotNull(CloudSupport.findTeam(u, "/" + CloudSupport.TEAM + "/项目", "s209.dwg"));
    }

    @Test
    public void copiesWithANewNameWhenTheTargetHasTheSameName() throws Exception {
        User u = AppDriver.signIn();
        CloudSupport.mkdir(u, "/备份");
        AppDriver.upload(u, "/备份", "s204.dwg", "AC1015 old", false);
        AppDriver.upload(u, "/", "s204.dwg", "AC1015 new", false);
        AppDriver app = open();
        app.tapInRow("s204.dwg", "expand_activities_button");
        app.tap("tv_copy");
        app.tap("text:备份");
        app.tap("shift_here");
        app.tap("btn_ok");
        assertNotNull(CloudSupport.find(u, "/", "s204.dwg"));
        assertNotNull(CloudSupport.find(u, "/备份", "s204.dwg"));
        assertNotNull(CloudSupport.find(u, "/备份", "s204_1.dwg"));
    }

    @Test
    public void collectsShowsDetailsRenamesAndDeletes() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "s202.dwg", "AC1015 s202", false);
        AppDriver app = open();
        app.tap("expand_activities_button");
        app.tap("tv_collect");
        // Collecting is recorded on the server as "y" on the file's entry.
        assertEquals("y", CloudSupport.find(u, "/", "s202.dwg").getCollect());
        app.tap("expand_activities_button");
        app.tap("tv_detail");
        String s = app.screenText();
        // The upload's content "AC1015 s202" is 6 + 1 + 4 = 11 bytes, shown in the details as
        // 11.00B.
        assertTrue(s, s.contains("s202.dwg") && s.contains("11.00B"));
        // back from the details is back on the file's actions
        app.tap("detail_back");
        app.tap("tv_rename");
        // Only the stem is typed; the rename keeps the extension, so r202 becomes r202.dwg.
        app.type("et_input", "r202");
        app.tap("tv_confirm");
        assertNotNull(CloudSupport.find(u, "/", "r202.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("r202.dwg"));
        app.tap("expand_activities_button");
        app.tap("tv_delete");
        // Deleting needs the extra confirm tap before the file is removed from the server.
        app.tap("tv_confirm");
        assertNull(CloudSupport.find(u, "/", "r202.dwg"));
    }

    @Test
    public void opensA3dModelInTheWebViewer() throws Exception {
        User u = AppDriver.signIn();
        CloudSupport.mkdir(u, "/三维模型");
        // A .obj model is not downloaded. It opens in BrowerActivity with a url ending in the
        // file's f_id, and a recent row keyed by its cloud path is stored with is3D set to "1".
        AppDriver.upload(u, "/三维模型", "m206.obj", "v 0 0 0", false);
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
