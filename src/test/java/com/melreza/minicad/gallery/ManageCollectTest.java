/*
 * Tests favourites folders through ManageCollectActivity and CollectDetailsActivity, comparing
 * what the screens show with the server's folder list read via GallerySupport. The folder count
 * line and each row's content count serve as the points to wait on after every change. The later
 * tests start ManageCollectActivity directly with start(intent(...)), which also starts the
 * server, instead of going through the gallery tab.
 */
package com.melreza.minicad.gallery;

import static com.melreza.minicad.gallery.GallerySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CollectDetailsActivity;
import com.melreza.minicad.ui.GalleryDetailsActivity;
import com.melreza.minicad.ui.ManageCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Favourites folders (list, create, rename, delete, the 18-folder limit) and one folder's drawings. */
@RunWith(RobolectricTestRunner.class)
public class ManageCollectTest {

    @Test
    public void createRenameAndDeleteAFolder() throws Exception {
        User u = AppDriver.signIn();
        AppDriver app = launch();
        app.tap("radio_gallery");
        app.tap("radio_favourite");
        app.waitFor("发现优秀的图纸");
        app.tap("add");
        assertTrue(app.current() instanceof ManageCollectActivity);
        app.waitFor("共创建0个收藏夹");

        app.tap("tv_operation");
        app.type("ed_folder_name", "图框");
        app.tap("btn_confirm");
        assertTrue(app.waitFor("共创建1个收藏夹").contains("图框\n0个内容"));
        assertTrue(AppDriver.toasts().contains("创建成功"));
        // The id is kept to prove below that renaming changes the same folder rather than creating
        // a second one.
        long id = folder(u, "图框").getFavorites_id();

        app.pause();
        app.tap("folder_edit");
        app.type("ed_folder_name", "标准图框");
        app.tap("btn_confirm");
        app.waitFor("标准图框");
        assertEquals(id, folder(u, "标准图框").getFavorites_id());

        app.pause();
        app.tap("folder_del");
        // Delete must first ask for confirmation; nothing is removed until the dialog button is
        // tapped.
        assertTrue(app.screenText().contains("确定要删除收藏夹所以文件吗？"));
        app.tap("text:删除");
        app.waitFor("共创建0个收藏夹");
        assertTrue(AppDriver.toasts().contains("删除成功"));
        assertTrue(folders(u).isEmpty());
    }

    @Test
    public void newFolderNamesAreChecked() throws Exception {
        User u = AppDriver.signIn();
        newFolder(u, "图框");
        AppDriver app = start(intent(ManageCollectActivity.class));
        app.waitFor("共创建1个收藏夹");

        app.tap("tv_operation");
        // Confirming with no name only shows a toast and creates nothing.
        app.tap("btn_confirm");
        assertTrue(AppDriver.toasts().contains("请输入名称"));
        app.type("ed_folder_name", "图框");
        app.tap("btn_confirm");
        assertTrue(AppDriver.toasts().contains("收藏夹已存在"));
        // The rejected duplicate leaves the server with just the one folder.
        assertEquals(1, folders(u).size());
        app.tap("btn_cancel");

        // i runs from 2 to 18, adding 17 folders; with the existing one that makes 18, the limit.
        for (int i = 2; i <= 18; i++) newFolder(u, "夹" + i);
        // Restarted so the screen reloads the list with all 18 folders.
        app = start(intent(ManageCollectActivity.class));
        app.waitFor("共创建18个收藏夹");
        app.tap("tv_operation");
        assertTrue(app.screenText().contains("最多可添加18个收藏夹，请管理收藏夹"));
        // At the limit the dialog offers no confirm button at all, so findById finds nothing.
        assertNull(app.findById("btn_confirm"));
        assertEquals(18, folders(u).size());
    }

    @Test
    public void aFolderOpensListsRemovesAndSharesItsDrawings() throws Exception {
        User u = AppDriver.signIn();
        GalleryFolder f = newFolder(u, "家具");
        // Two drawings go into the folder, which the list then shows as two items.
        Api.service().dwgCollect("android", u.getToken(), "add", f.getFavorites_id(), "20101").execute();
        Api.service().dwgCollect("android", u.getToken(), "add", f.getFavorites_id(), "20103").execute();
        AppDriver app = start(intent(ManageCollectActivity.class));
        app.waitFor("2个内容");
        app.tap("text:家具");
        assertTrue(app.current() instanceof CollectDetailsActivity);
        app.waitFor("餐桌椅");

        app.tap("text:沙发组合");
        assertTrue(app.current() instanceof GalleryDetailsActivity);
        app.tap("img_back");
        assertTrue(app.current() instanceof CollectDetailsActivity);

        // Sharing needs the drawing on disk; its cached name joins the drawing name and its id,
        // and the loop settles up to 50 times until the file appears.
        File cached = new File(AppConfig.GALLERY_MARKET, "餐桌椅20103.dwg");
        for (int i = 0; i < 50 && !cached.isFile(); i++) app.settle();
        app.tapInRow("餐桌椅", "img_share");
        // getNextStartedActivity pops started intents in order, so any earlier queued starts are
        // skipped until the chooser is reached.
        Intent chooser = shadowOf(app.current()).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(app.current()).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream's last path segment must be the cached file's name.
        assertEquals(cached.getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        app.tapInRow("沙发组合", "img_collect");
        app.tap("text:移除");
        app.waitFor("餐桌椅");
        assertFalse(own(app).contains("沙发组合"));
        assertEquals(1, folder(u, "家具").getList().size());
        app.tap("back");
        // Back on the folder list, the count has dropped from two to one.
        assertTrue(app.waitFor("1个内容").contains("家具\n1个内容"));
    }
}
