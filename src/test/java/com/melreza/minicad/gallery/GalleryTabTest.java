/*
 * Drives the gallery tab end to end: each test signs in, seeds server state through Api where
 * needed, then launches as a returning user and opens the gallery tab. After each tap it checks
 * both what the screen shows and what the server holds, read back through the GallerySupport
 * helpers, so a change to screen wording or to the server's fixture data breaks these tests.
 */
package com.melreza.minicad.gallery;

import static com.melreza.minicad.gallery.GallerySupport.*;
import static org.junit.Assert.*;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.CatagoryListActivity;
import com.melreza.minicad.ui.GalleryCatagoryActivity;
import com.melreza.minicad.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The gallery tab (my gallery, favourites), category management and a category's list. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabTest {

    @Test
    public void addingAGalleryListsItsDrawingsUnderMyGallery() throws Exception {
        // Signing in before launch makes the tab show this user's own, still empty, gallery; u
        // also carries the token for the server reads below.
        User u = AppDriver.signIn();
        AppDriver app = launch();
        app.tap("radio_gallery");
        // waitFor returns the screen text once the given text appears, so the empty-state prompt
        // proves nothing is collected yet.
        assertTrue(app.waitFor("添加图库").contains("请先添加图库，发现优秀的图纸"));

        app.tap("gallery_add");
        assertTrue(app.current() instanceof GalleryCatagoryActivity);
        app.waitFor("+住宅平面");
        // The "text:" prefix taps a view by its shown text; a leading "+" marks a gallery not yet
        // added.
        app.tap("text:+住宅平面");
        app.waitFor("我的图库\n住宅平面");
        assertTrue(AppDriver.toasts().contains("图库添加成功"));
        // A duplicate add would leave two entries and fail this singleton comparison.
        assertEquals(Collections.singletonList("住宅平面"), collectedGalleries(u));

        app.tap("back");
        assertTrue(app.current() instanceof MainActivity);
        // Waiting for the last drawing row ensures the whole list has loaded before the checks
        // below.
        String screen = app.waitFor("复式住宅平面图");
        assertTrue(screen.contains("全部\n住宅平面"));
        assertTrue(screen.contains("两室一厅平面图"));
        assertTrue(screen.contains("复式住宅平面图"));

        // the gallery label of a row opens that gallery's own list
        app.tap("dwg_catagory");
        assertTrue(app.current() instanceof CatagoryListActivity);
        app.waitFor("上下两层");
        assertEquals("住宅平面", ((android.widget.TextView) app.findById("toolbar_title")).getText().toString());
        // own() reads only this screen's window, so the same text on MainActivity underneath
        // cannot satisfy the check.
        assertTrue(own(app).contains("两室一厅平面图\n建筑面积约85平方米"));
    }

    @Test
    public void editModeRemovesACollectedGallery() throws Exception {
        User u = AppDriver.signIn();
        // Collected straight on the server so the tab opens with two galleries already in place.
        Api.service().galleryCollect("android", u.getToken(), "add", "101").execute();
        Api.service().galleryCollect("android", u.getToken(), "add", "201").execute();
        AppDriver app = launch();
        app.tap("radio_gallery");
        app.waitFor("沙发组合");
        app.tap("add");
        assertTrue(app.current() instanceof GalleryCatagoryActivity);
        app.waitFor("+建筑立面");
        // A gallery already collected is listed without its "+" prefix.
        assertFalse(app.screenText().contains("+住宅平面"));

        // tv_operation switches to edit mode, which relabels it and shows the per-row delete
        // icons.
        app.tap("tv_operation");
        assertTrue(app.screenText().contains("完成"));
        app.tapInRow("住宅平面", "img_del");
        app.waitFor("+住宅平面");
        assertTrue(AppDriver.toasts().contains("删除成功"));
        assertEquals(Collections.singletonList("家具图块"), collectedGalleries(u));
        assertTrue(app.screenText().contains("+住宅平面"));
    }

    @Test
    public void favouritesListFoldersAndRemoveADrawing() throws Exception {
        User u = AppDriver.signIn();
        GalleryFolder f = newFolder(u, "结构");
        Api.service().dwgCollect("android", u.getToken(), "add", f.getFavorites_id(), "20102").execute();
        AppDriver app = launch();
        app.tap("radio_gallery");
        app.tap("radio_favourite");
        String screen = app.waitFor("双人床");
        assertTrue(screen.contains("全部\n结构"));
        assertTrue(screen.contains("双人床"));

        app.tapInRow("双人床", "img_collect");
        assertTrue(app.screenText().contains("是否移除收藏"));
        app.tap("text:移除");
        // With its only drawing removed the folder is empty, so the empty-state text appears.
        app.waitFor("暂无数据");
        assertTrue(folder(u, "结构").getList().isEmpty());
        assertFalse(app.screenText().contains("双人床"));
    }
}
