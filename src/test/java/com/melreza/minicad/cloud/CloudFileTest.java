package com.melreza.minicad.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J19: a cloud file on the cloud tab: open, upload, delete, rename, share its link. */
@RunWith(RobolectricTestRunner.class)
public class CloudFileTest {

    private AppDriver cloudTab() {
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");
        return app;
    }

    @Test
    public void opensAFileByDownloadingItThenTheViewer() throws Exception {
        User u = CloudSupport.login("13800000191", false);
        CloudSupport.upload(u, "/", "open191.dwg", "AC1015 open", false);
        AppDriver app = cloudTab();

        app.tap("text:open191.dwg");
        File local = new File(AppConfig.DRAWING_CLOUD, "open191.dwg");
        assertEquals("AC1015 open", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertTrue(CloudSupport.toasts(), CloudSupport.toasts().contains("下载成功"));
        assertNotNull(DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(local.getPath())).unique());

        app.tap("text:open191.dwg");
        assertEquals(DwgActivity.class, app.current().getClass());
        assertEquals(local.getPath(), app.current().getIntent().getStringExtra("file"));
    }

    @Test
    public void uploadsALocalDrawingPickedFromTheList() throws Exception {
        User u = CloudSupport.login("13800000192", false);
        File dir = new File(AppConfig.DRAWING_FILE);
        dir.mkdirs();
        File f = new File(dir, "up192.dwg");
        Files.write(f.toPath(), "AC1015 up".getBytes(StandardCharsets.UTF_8));
        FileManager.insert(new Drawing(f));
        AppDriver app = cloudTab();

        app.tap("menu_more");
        CloudSupport.pause();
        app.tap("text:up192.dwg");
        assertEquals(MainActivity.class, app.current().getClass());
        assertNotNull(CloudSupport.find(u, "/", "up192.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("up192.dwg"));
    }

    @Test
    public void deletesAFileAfterConfirming() throws Exception {
        User u = CloudSupport.login("13800000193", false);
        CloudSupport.upload(u, "/", "del193.dwg", "AC1015 del", false);
        AppDriver app = cloudTab();

        app.tap("expand_activities_button");
        app.tap("delete");
        assertTrue(app.screenText(), app.screenText().contains("是否从云盘中删除该文件?"));
        app.tap("btn_confirm");
        assertNull(CloudSupport.find(u, "/", "del193.dwg"));
        assertTrue(app.screenText(), !app.screenText().contains("del193.dwg"));
    }

    @Test
    public void renamesAFileKeepingItsExtension() throws Exception {
        User u = CloudSupport.login("13800000194", false);
        CloudSupport.upload(u, "/", "old194.dwg", "AC1015 ren", false);
        AppDriver app = cloudTab();

        app.tap("expand_activities_button");
        app.tap("re_name");
        ClearEditText input = (ClearEditText) app.findById("name_input");
        assertEquals("old194", input.getText2());
        input.setText("new194");
        app.tap("commit");
        assertEquals(MainActivity.class, app.current().getClass());
        assertNull(CloudSupport.find(u, "/", "old194.dwg"));
        assertNotNull(CloudSupport.find(u, "/", "new194.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("new194.dwg"));
    }

    @Test
    public void sharesTheOnlineViewerLink() throws Exception {
        User u = CloudSupport.login("13800000195", false);
        CloudSupport.upload(u, "/", "share195.dwg", "AC1015 share", false);
        AppDriver app = cloudTab();

        app.tap("expand_activities_button");
        Intent chooser = CloudSupport.tapForIntent(app, app.findById("share_online"));
        assertNotNull(chooser);
        String text = CloudSupport.sharedText(chooser);
        assertTrue(text, text.startsWith("share195.dwg!http://ol.viewer.example/dwgview?fid="));
        assertTrue(text, text.length() > "share195.dwg!http://ol.viewer.example/dwgview?fid=".length());
    }
}
