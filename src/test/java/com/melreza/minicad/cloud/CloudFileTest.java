/*
 * Signs in, seeds one cloud file through AppDriver.upload and one local drawing registered with
 * FileManager, then drives MainActivity's cloud tab through the whole life of the cloud file. Each
 * step is checked on two sides: on the screen, through its text, toasts or current activity; and
 * in the data, through CloudSupport.find on the server or the downloaded file and its DrawingDao
 * row on the device. The rename step tries the refused names in turn before a valid one, so the
 * file keeps its name until the last commit.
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
import com.melreza.minicad.pojo.Drawing;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.MainActivity;
import com.melreza.minicad.ui.RenameCloudActivity;
import com.melreza.minicad.utils.ClearEditText;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A cloud file on the cloud tab: open, upload, rename (and the names it refuses), share its link, delete. */
@RunWith(RobolectricTestRunner.class)
public class CloudFileTest {

    @Test
    public void opensUploadsRenamesSharesAndDeletes() throws Exception {
        User u = AppDriver.signIn();
        AppDriver.upload(u, "/", "c19.dwg", "AC1015 open", false);
        // The drawing is written into AppConfig.DRAWING_FILE and inserted through FileManager, so
        // it appears in the list that menu_more opens.
        FileManager.insert(new Drawing(AppDriver.file(new File(AppConfig.DRAWING_FILE), "up19.dwg", "AC1015 up")));
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.tap("radio_cldisk");

        // the first tap downloads the file, the next opens it
        app.tap("text:c19.dwg");
        // The download lands under AppConfig.DRAWING_CLOUD, and a Drawing row keyed by that path
        // is added. unique() gives null if no such row exists.
        File local = new File(AppConfig.DRAWING_CLOUD, "c19.dwg");
        assertEquals("AC1015 open", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().contains("下载成功"));
        assertNotNull(DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(local.getPath())).unique());
        app.tap("text:c19.dwg");
        assertEquals(DwgActivity.class, app.current().getClass());
        // The second tap opens DwgActivity on the downloaded copy, passed as the "file" extra.
        assertEquals(local.getPath(), app.current().getIntent().getStringExtra("file"));
        app.tap("back");

        // upload a local drawing picked from the list
        app.tap("menu_more");
        app.pause();
        app.tap("text:up19.dwg");
        assertEquals(MainActivity.class, app.current().getClass());
        assertNotNull(CloudSupport.find(u, "/", "up19.dwg"));
        assertTrue(app.screenText(), app.screenText().contains("up19.dwg"));

        // rename keeps the extension, and refuses a forbidden character and a name in use
        app.tapInRow("c19.dwg", "expand_activities_button");
        app.tap("re_name");
        // The field shows the name without ".dwg". The later find for c19new.dwg shows that the
        // extension is added back on commit.
        assertEquals("c19", ((ClearEditText) app.findById("name_input")).getTextString());
        app.type("name_input", "c19/x");
        app.tap("commit");
        assertEquals("文件名不能为空，且不能包含特殊字符", AppDriver.lastToast());
        // up19 clashes with up19.dwg uploaded just above, so the commit is refused and the screen
        // stays on RenameCloudActivity.
        app.type("name_input", "up19");
        app.tap("commit");
        assertEquals("已存在同名文件", AppDriver.lastToast());
        assertEquals(RenameCloudActivity.class, app.current().getClass());
        app.type("name_input", "c19new");
        app.tap("commit");
        assertEquals(MainActivity.class, app.current().getClass());
        assertNull(CloudSupport.find(u, "/", "c19.dwg"));
        assertNotNull(CloudSupport.find(u, "/", "c19new.dwg"));

        app.tapInRow("c19new.dwg", "expand_activities_button");
        app.tap("share_online");
        String text = CloudSupport.sharedText(CloudSupport.lastOutside(app));
        // The shared text is the file name, then "!", then a viewer link with a non-empty fid.
        assertTrue(text, text.matches("c19new\\.dwg!http://ol\\.viewer\\.example/dwgview\\?fid=.+"));

        // the row stays open
        app.tap("delete");
        assertTrue(app.screenText(), app.screenText().contains("是否从云盘中删除该文件?"));
        app.tap("btn_confirm");
        // Confirming removes the file both from the server listing and from the screen.
        assertNull(CloudSupport.find(u, "/", "c19new.dwg"));
        assertFalse(app.screenText(), app.screenText().contains("c19new.dwg"));
    }
}
