/*
 * Exercises GalleryDetailsActivity for one gallery drawing: the download into
 * AppConfig.GALLERY_MARKET and its display, liking, collecting into a folder made in the picker,
 * sharing the saved file, moving on with next, the signed-out and folder-limit cases, and a fetch
 * that fails. openFromCategory reaches the screen the way a user does, from a category list. row
 * reads the server's view of a drawing to confirm that a like was recorded.
 */
package com.melreza.minicad.gallery;

import static com.melreza.minicad.gallery.GallerySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.GalleryInfo;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CatagoryListActivity;
import com.melreza.minicad.ui.GalleryDetailsActivity;
import com.melreza.minicad.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** One gallery drawing: download, show through the engine, like, collect into a new folder, share. */
@RunWith(RobolectricTestRunner.class)
public class GalleryDetailsTest {

    private static AppDriver openFromCategory(String key, String name, String drawing) throws Exception {
        // The test waits for the drawing's name to appear before tapping it, because the list
        // fills in after the screen starts.
        AppDriver app = start(intent(CatagoryListActivity.class).putExtra("key", key).putExtra("name", name));
        app.waitFor(drawing);
        app.tap("text:" + drawing);
        assertTrue(app.current() instanceof GalleryDetailsActivity);
        return app;
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.current().findViewById(AppDriver.idOf(id))).getText().toString();
    }

    /**
     * Scans page "1" of the gallery list for the user and returns the entry with the matching id,
     * or null when it is not on that page.
     */
    private static GalleryInfo row(User u, String gallery, String dwgId) throws Exception {
        for (GalleryInfo i : Api.service().galleryList(gallery, "android", u.getToken(), "1").execute().body()) {
            if (i.getDwg_id().equals(dwgId)) return i;
        }
        return null;
    }

    @Test
    public void showsLikesCollectsIntoANewFolderAndShares() throws Exception {
        User u = AppDriver.signIn();
        AppDriver app = openFromCategory("102", "建筑立面", "办公楼主立面");
        // The saved name is the file name followed by the dwg_id: 办公楼主立面 + 10202 + .dwg. A hidden
        // dwg_load view and no failure text mean the drawing was shown.
        File saved = new File(AppConfig.GALLERY_MARKET, "办公楼主立面10202.dwg");
        assertTrue(saved.isFile());
        assertEquals(View.GONE, app.current().findViewById(R.id.dwg_load).getVisibility());
        assertFalse(app.screenText().contains("失败"));

        // The like count is read from the screen first, then must rise by exactly one, with the
        // server marking the user's like as "y".
        int likes = Integer.parseInt(text(app, "like_num"));
        app.pause();
        app.tap("img_like");
        app.waitFor(() -> text(app, "like_num").equals(String.valueOf(likes + 1)));
        assertEquals(String.valueOf(likes + 1), text(app, "like_num"));
        assertEquals("y", row(u, "102", "10202").getU_is_like());

        app.pause();
        app.tap("img_collect");
        // The picker's text must list the new-folder entry right after its title.
        assertTrue(app.waitFor("收藏到").contains("收藏到\n新建文件夹"));
        app.tap("text:新建文件夹");
        app.type("ed_folder_name", "立面图");
        app.pause();
        app.tap("tv_confirm");
        // A freshly made folder shows 0 files, and tapping it collects the drawing into it.
        app.waitFor("0个文件");
        app.tap("text:立面图");
        app.waitFor(() -> AppDriver.toasts().contains("收藏成功"));
        assertEquals("1", text(app, "collect_num"));
        // The collect count on screen becomes 1, and the new folder's first entry on the server is
        // this drawing.
        assertEquals("10202", folder(u, "立面图").getList().get(0).getDwg_id());

        // the copy the download saved goes to the share sheet as a file
        app.current().findViewById(R.id.dwg_share).performClick();
        // Other started activities are skipped until the chooser is found.
        Intent chooser = shadowOf(app.current()).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(app.current()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream's last path segment must be the saved file's name.
        assertEquals(saved.getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }
    @Test
    public void signedOutLikeAsksForLogin() throws Exception {
        AppDriver app = openFromCategory("301", "标准件", "平垫圈");
        app.tap("img_like");
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void pickerRefusesANineteenthFolder() throws Exception {
        User u = AppDriver.signIn();
        // Eighteen folders are made up front, so the picker refuses another one with its limit
        // message and no confirm button. The server still holds 18.
        for (int i = 1; i <= 18; i++) newFolder(u, "夹" + i);
        AppDriver app = openFromCategory("301", "标准件", "六角头螺栓");
        app.pause();
        app.tap("img_collect");
        app.waitFor("夹1\n0个文件");
        app.tap("text:新建文件夹");
        assertTrue(app.screenText().contains("最多可添加18个收藏夹，请管理收藏夹"));
        assertNull(app.findById("tv_confirm"));
        assertEquals(18, folders(u).size());
    }

    @Test
    public void nextOpensTheFollowingDrawingOfTheList() throws Exception {
        User u = AppDriver.signIn();
        // A drawing is collected through the API before launch. The test then opens it from the
        // gallery tab and expects next to show the following drawing in the detail screen.
        Api.service().galleryCollect("android", u.getToken(), "add", "202").execute();
        AppDriver app = launch();
        app.tap("radio_gallery");
        app.waitFor("整体橱柜立面");
        app.tap("text:整体橱柜立面");
        assertEquals("整体橱柜立面", ((TextView) app.findById("dwg_name")).getText().toString());
        app.tap("next");
        app.waitFor("卫生间防水节点");
        assertTrue(app.current() instanceof GalleryDetailsActivity);
        assertEquals("卫生间防水节点", ((TextView) app.findById("dwg_name")).getText().toString());
    }

    @Test
    public void aDrawingThatCannotBeFetchedOffersRetry() throws Exception {
        GalleryInfo info = new GalleryInfo();
        info.setDwg_id("99999");
        info.setFilename("不存在.dwg");
        // The entry is built by hand and points at a path on the test server that the test expects
        // to fail. The screen must offer the retry message, keep no file under the
        // file-name-plus-id name, and close on 取消.
        info.setDwg_url(AppDriver.startServer() + "/_gallery/99999.dwg");
        info.setGallery_name("住宅平面");
        info.setLike_num("0");
        info.setCollect_num("0");
        AppDriver app = start(intent(GalleryDetailsActivity.class).putExtra("data", info).putExtra("type", "myGallery"));
        assertTrue(app.waitFor("图纸加载失败").contains("图纸加载失败，检查网络后重试"));
        assertFalse(new File(AppConfig.GALLERY_MARKET, "不存在99999.dwg").exists());
        app.tap("text:取消");
        assertNull(app.current());
    }
}
