/*
 * Tests the drawing market, reached either through the app's VIP tab or directly through market(),
 * which hands OneMoneyActivity the server's categories as it expects them. Server flags are read
 * through server(id) before and after each action, so checks hold whichever state the fixture
 * starts in and polling loops can wait for requests to land. Downloads are checked on disk under
 * AppConfig.DRAWING_MARKET and in the greendao Drawing table.
 */
package com.melreza.minicad.gallery;

import static com.melreza.minicad.gallery.GallerySupport.*;
import static org.junit.Assert.*;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.R;
import com.melreza.minicad.greendao.DrawingDao;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.DrawingDownload;
import com.melreza.minicad.ui.DrawingDetailsActivity;
import com.melreza.minicad.ui.DwgActivity;
import com.melreza.minicad.ui.LoginActivity;
import com.melreza.minicad.ui.MyDownloadActivity;
import com.melreza.minicad.ui.OneMoneyActivity;
import com.melreza.minicad.ui.OneMoneySearchActivity;
import com.melreza.minicad.ui.OneMoneySearchLaterActivity;
import com.melreza.minicad.ui.PayActivity;
import com.melreza.minicad.ui.SearchActivity;
import com.melreza.minicad.utils.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The drawing market: categories, a drawing's details (like, collect, buy, download, open), my downloads and
 * collection, search with suggestions, an uploader's drawings.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    private static DrawingDownload server(long id) throws Exception {
        // Each call makes a fresh request, so loops can poll it until the server reflects an
        // action.
        return Api.service().drawingDetails(id).execute().body();
    }

    /** The market as MyVipFragment opens it: the categories the server lists, as JSON under "category". */
    private static AppDriver market() throws Exception {
        AppDriver.startServer();
        // The server must run before this Api call; the category list is serialized with Gson and
        // passed as the "category" extra.
        String categories = new Gson().toJson(Api.service().category().execute().body());
        return start(intent(OneMoneyActivity.class).putExtra("category", categories));
    }

    @Test
    public void likeAndCollectADrawingThenFindItInMyCollection() throws Exception {
        AppDriver.signIn();
        // The starting flags are captured so the test toggles relative to them instead of assuming
        // a fresh state.
        boolean collected = server(2001).isCollected();
        boolean liked = server(2001).isLiked();
        AppDriver app = launch();
        app.tap("my_vip");
        app.tap("tv_shared");
        assertTrue(app.current() instanceof OneMoneyActivity);
        assertTrue(app.waitFor("小户型平面布置").contains("建筑\n室内\n机械"));
        app.tap("text:室内");
        app.pause();
        app.waitFor("客厅电视墙立面");
        app.tap("text:客厅电视墙立面");
        assertTrue(app.current() instanceof DrawingDetailsActivity);
        String screen = app.waitFor("图纸作者丙的图纸");
        assertTrue(screen.contains("格式：dwg"));

        app.tap("btn_praise");
        app.tap("btn_collection");
        // The label to wait for depends on the start: collected before means the tap uncollects it
        // and the button reads 收藏 again.
        app.waitFor(collected ? "收藏" : "已收藏");
        // Polls up to 20 settles until the server's collected flag has flipped.
        for (int i = 0; i < 20 && server(2001).isCollected() == collected; i++) app.settle();
        assertEquals(!collected, server(2001).isCollected());
        assertEquals(!liked, server(2001).isLiked());

        // If the first tap uncollected it, a second tap collects it again, so my collection below
        // always lists the drawing.
        if (collected) app.tap("btn_collection");   // it was in the collection before: put it back
        for (int i = 0; i < 20 && !server(2001).isCollected(); i++) app.settle();
        app.tap("back");
        app.tap("more");
        app.tap("my_collection");
        assertTrue(app.current() instanceof MyDownloadActivity);
        assertTrue(app.waitFor("客厅电视墙立面").contains("我的收藏"));
    }

    @Test
    public void aPricedDrawingGoesToPaymentAndStaysUnbought() throws Exception {
        AppDriver.signIn();
        AppDriver app = market();
        app.waitFor("幼儿园建筑方案");
        app.tap("text:幼儿园建筑方案");
        app.waitFor("下载费用");
        app.tap("btn_download_now");
        // The payment screen opens only after the order request answers, hence waiting on a
        // condition rather than text.
        app.waitFor(() -> app.current() instanceof PayActivity);
        assertTrue(app.current() instanceof PayActivity);
        // An order number must be handed to the payment screen.
        assertNotNull(app.current().getIntent().getStringExtra("ordersn"));
        assertTrue(own(app).contains("幼儿园建筑方案"));
        app.tap("back");
        assertTrue(app.waitFor("是否已完成支付？").contains("是否已完成支付？"));
        // Answering yes returns to the details screen, yet the server still reports it unbought
        // and no file is written.
        app.tap("text:是");
        assertTrue(app.current() instanceof DrawingDetailsActivity);
        assertFalse(server(1003).isHasBuy());
        assertFalse(new File(AppConfig.DRAWING_MARKET, "幼儿园建筑方案.dwg").exists());
    }

    @Test
    public void aFreeDrawingDownloadsOpensAndIsThenOpenedFromDisk() throws Exception {
        AppDriver.signIn();
        AppDriver app = launch();
        File file = new File(AppConfig.DRAWING_MARKET, "减速器装配图.dwg");
        // Deleted first so the download below really happens; delete returns false when the file
        // is absent, which is ignored.
        file.delete();
        app.tap("my_vip");
        app.tap("tv_shared");
        app.waitFor("小户型平面布置");
        app.tap("text:机械");
        app.pause();
        app.waitFor("减速器装配图");
        app.tap("text:减速器装配图");
        app.waitFor("立即下载");
        app.tap("btn_download_now");
        app.waitFor("打开");
        assertTrue(file.isFile());
        // The download must also be recorded in the database under its file path.
        assertNotNull(DBManager.getInstance().getDaoSession().getDrawingDao().queryBuilder()
                .where(DrawingDao.Properties.Path.eq(file.getPath())).unique());
        app.tap("btn_open");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(file.getPath(), app.current().getIntent().getStringExtra("file"));

        app.tap("back");
        assertTrue(app.current() instanceof DrawingDetailsActivity);
        app.tap("back");
        assertTrue(app.current() instanceof OneMoneyActivity);
        app.tap("text:减速器装配图");
        // On a second visit the button opens the file already on disk directly in DwgActivity,
        // without downloading again.
        app.waitFor("打开图纸");
        app.tap("btn_download_now");
        assertTrue(app.current() instanceof DwgActivity);
        assertEquals(file.getPath(), app.current().getIntent().getStringExtra("file"));

        app.tap("back");
        app.tap("back");
        app.tap("more");
        app.tap("my_download");
        assertTrue(app.current() instanceof MyDownloadActivity);
        assertTrue(app.waitFor("减速器装配图").contains("我的下载"));
        app.tap("back");
        app.tap("more");
        app.tap("upload_drawing");
        // This user has uploaded nothing, so my uploads shows its empty state.
        assertTrue(app.waitFor("暂无数据").contains("我的上传"));
    }

    @Test
    public void searchSuggestsTitlesAndListsMatches() throws Exception {
        AppDriver app = market();
        app.tap("search");
        assertTrue(app.current() instanceof OneMoneySearchLaterActivity);
        SearchView sv = (SearchView) app.findById("search_view");
        // Setting the query without submitting only triggers suggestions.
        sv.setQuery("施工", false);
        app.waitFor("别墅全套施工图");
        app.tap("text:别墅全套施工图");
        assertTrue(app.current() instanceof OneMoneySearchActivity);
        // The result row's date text marks that the result list has loaded.
        app.waitFor("2024-05-10");
        assertTrue(own(app).contains("别墅全套施工图"));
        assertFalse(own(app).contains("幼儿园建筑方案"));

        app.tap("layout_toolbar");
        assertTrue(app.current() instanceof OneMoneySearchLaterActivity);
        // Tapping the toolbar returns to the suggestion screen with the chosen title kept as the
        // query.
        assertEquals("别墅全套施工图", sv.getQuery().toString());
    }

    @Test
    public void theUploaderRowListsTheUploadersDrawings() throws Exception {
        AppDriver app = market();
        app.waitFor("别墅全套施工图");
        app.tap("text:别墅全套施工图");
        app.waitFor("图纸作者甲的图纸");
        app.tap("text:图纸作者甲的图纸");
        assertTrue(app.current() instanceof SearchActivity);
        String screen = app.waitFor("幼儿园建筑方案");
        assertTrue(screen.contains("别墅全套施工图"));
        // Drawings by other uploaders must not appear in this uploader's list.
        assertFalse(own(app).contains("小户型平面布置"));

        app.type("ed_search", "幼儿园");
        ((TextView) app.findById("ed_search")).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        app.waitFor("2024-03-21");
        assertFalse(own(app).contains("别墅全套施工图"));
        app.tap("text:幼儿园建筑方案");
        assertTrue(app.current() instanceof DrawingDetailsActivity);
        app.waitFor("幼儿园建筑方案");
        // Opened from the uploader's own list, the details screen hides its uploader row.
        assertNotEquals(View.VISIBLE, app.current().findViewById(R.id.user).getVisibility());
    }

    @Test
    public void signedOutMarksAskForLoginAndAFailedLoadOffersRetry() throws Exception {
        // No sign-in here, so collecting must send the user to LoginActivity.
        AppDriver app = market();
        app.waitFor("小户型平面布置");
        app.tap("text:小户型平面布置");
        app.waitFor("图纸作者乙的图纸");
        app.tap("btn_collection");
        assertTrue(app.current() instanceof LoginActivity);

        // Started directly with this id, the screen is expected to show its no_wifi view and hide
        // the content layout.
        app = start(intent(DrawingDetailsActivity.class).putExtra("id", 999L));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.no_wifi).getVisibility());
        assertEquals(View.GONE, app.current().findViewById(R.id.layout).getVisibility());
    }
}
