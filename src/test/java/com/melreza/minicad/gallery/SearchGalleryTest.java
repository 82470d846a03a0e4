/*
 * Tests SearchGalleryActivity: the hot gallery list, suggestions while typing, submitted searches
 * and the history kept by SearchHistroy. search() types a key and fires the IME search action,
 * since typing alone only brings suggestions. History is asserted newest first, and deleting
 * entries is checked both in SearchHistroy and on screen.
 */
package com.melreza.minicad.gallery;

import static com.melreza.minicad.gallery.GallerySupport.*;
import static org.junit.Assert.*;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.ui.GalleryDetailsActivity;
import com.melreza.minicad.ui.SearchGalleryActivity;
import com.melreza.minicad.utils.SearchHistroy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Gallery search: hot galleries, suggestions while typing, the paged result list, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchGalleryTest {

    private static void search(AppDriver app, String key) {
        app.type("ed_search", key);
        ((TextView) app.findById("ed_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle();
    }

    @Test
    public void suggestionsThenTheResultListOpenADrawing() throws Exception {
        User u = AppDriver.signIn();
        // Collected first so the gallery tab has this gallery's drawings to wait for.
        Api.service().galleryCollect("android", u.getToken(), "add", "301").execute();
        AppDriver app = launch();
        app.tap("radio_gallery");
        app.waitFor("六角头螺栓");
        app.tap("search");
        assertTrue(app.current() instanceof SearchGalleryActivity);
        assertTrue(app.waitFor("标准件").contains("热门图库\n住宅平面\n家具图块\n标准件"));

        app.type("ed_search", "平面");
        // Typing without submitting shows matching galleries and drawings plus a row leading to
        // the full results.
        String screen = app.waitFor("查看「平面」的搜索结果");
        assertTrue(screen.contains("住宅平面\n3个图库"));
        assertTrue(screen.contains("两室一厅平面图\n三室两厅平面图\n复式住宅平面图"));

        app.tap("view_result");
        // Opening the results is what stores the keyword in the history.
        assertEquals(Collections.singletonList("平面"), SearchHistroy.getSearchHistory());
        app.waitFor("复式住宅平面图\n上下两层");
        // On the results screen the keyword becomes the search box's hint.
        assertEquals("平面", ((TextView) app.findById("ed_search")).getHint().toString());
        app.tap("text:三室两厅平面图");
        assertTrue(app.current() instanceof GalleryDetailsActivity);
        assertEquals("三室两厅平面图", ((TextView) app.findById("dwg_name")).getText().toString());
    }

    @Test
    public void historyKeepsSearchesAndDeletesOneOrAll() throws Exception {
        AppDriver app = start(intent(SearchGalleryActivity.class));
        app.waitFor("标准件");
        // An empty search is not stored, and with no history the history section stays hidden.
        search(app, "");
        assertTrue(SearchHistroy.getSearchHistory().isEmpty());
        assertFalse(own(app).contains("搜索历史"));

        search(app, "螺栓");
        app.waitFor("六角头螺栓");
        app.tap("search_return");
        search(app, "床");
        app.waitFor("双人床");
        app.tap("search_return");
        // The latest search comes first in the history.
        assertEquals(Arrays.asList("床", "螺栓"), SearchHistroy.getSearchHistory());
        assertTrue(own(app).contains("搜索历史\n床\n螺栓"));

        // A row's own delete icon removes just that entry.
        app.tapInRow("床", "img_delete");
        assertEquals(Collections.singletonList("螺栓"), SearchHistroy.getSearchHistory());
        // Tapped outside any row, img_delete is expected to clear the whole history and hide the
        // section.
        app.tap("img_delete");
        assertTrue(SearchHistroy.getSearchHistory().isEmpty());
        assertFalse(own(app).contains("搜索历史"));
    }

    @Test
    public void aHotGalleryListsItsDrawings() throws Exception {
        AppDriver app = start(intent(SearchGalleryActivity.class));
        app.waitFor("家具图块");
        app.tap("text:家具图块");
        assertTrue(app.waitFor("餐桌椅").contains("沙发组合"));
        app.tap("search_return");
        // Returning from a hot gallery brings back the hot list.
        assertTrue(own(app).contains("热门图库"));
    }
}
