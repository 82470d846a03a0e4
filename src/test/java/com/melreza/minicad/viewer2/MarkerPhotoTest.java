/*
 * Checks the marker photo screens and the photo list screen against a local server started before
 * each test. Each test writes a JPEG into the public DCIM folder so the pickers have something to
 * show. pickFirst ticks the first photo and confirms, and fetch downloads an uploaded address to
 * show the upload arrived. A new marker hands its addresses back as an activity result, an
 * existing one as an IMGMARK broadcast, and the photo list returns a JSON array.
 */
package com.melreza.minicad.viewer2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.ui.PhotoManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MarkerPhotoTest {

    @Before
    public void setUp() {
        // Uploads and fetch both go through the API client, so the server must be up before any
        // screen starts.
        AppDriver.startServer();
    }

    static File photo(String name) throws Exception {
        // The photo goes into the public DCIM folder so the pickers list it. mkdirs makes the
        // first call work, and the 40 by 30 bitmap is written as JPEG at quality 80.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 80, o);
        }
        return f;
    }

    /** Ticks the first picture of the picker grid on screen and confirms with the button reading done. */
    static void pickFirst(AppDriver app, String done) {
        // The first GridView is found by a depth-first search from the window's decor view.
        android.widget.GridView grid = find(app.current().getWindow().getDecorView(), android.widget.GridView.class);
        // the lcw picker puts its camera cell first
        app.tap(grid.getChildAt(app.current() instanceof com.lcw.library.imagepicker.activity.ImagePickerActivity ? 1 : 0));
        // The confirm button's label carries the picked and allowed counts, such as "完成(1/10)", so
        // callers pass the exact text.
        app.tap("text:" + done);
    }

    /**
     * Visits the views in pre-order, the view itself first and then each child in order. Returns
     * the first match, or null when no view in the tree has the type.
     */
    static <T> T find(android.view.View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * The marker screens read the marker id from "id" and its current photo addresses from "imgs".
     */
    private static AppDriver marker(Class<? extends Activity> screen, int id, ArrayList<String> urls) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("id", id);
        i.putStringArrayListExtra("imgs", urls);
        AppDriver app = new AppDriver();
        app.start(i);
        return app;
    }

    /** The bytes the server stand-in serves at that address. */
    static byte[] fetch(String url) throws Exception {
        // A plain GET through the app's own client, so it reaches the same server the upload used.
        // The assertion message is the address. try-with-resources closes the response after the
        // body is read.
        okhttp3.Request r = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response res = com.melreza.minicad.http.Api.client().newCall(r).execute()) {
            assertTrue(url, res.isSuccessful());
            return res.body().bytes();
        }
    }

    @Test
    public void aNewMarkerUploadsThePickedPhotoAndHandsItsAddressBack() throws Exception {
        File p = photo("new marker.jpg");
        // Marker 7 has no photos yet. The confirm label shows one picked out of a limit of ten.
        AppDriver app = marker(PhotoManagerActivity.class, 7, new ArrayList<String>());
        pickFirst(app, "完成(1/10)");
        Activity a = app.current();
        app.tap("confirm");

        // The screen hands back result code 10086 with the marker id echoed. Comparing the fetched
        // length with the local file's length shows the upload arrived whole.
        assertEquals(10086, shadowOf(a).getResultCode());
        assertEquals(7, shadowOf(a).getResultIntent().getIntExtra("markerID", 0));
        ArrayList<String> urls = shadowOf(a).getResultIntent().getStringArrayListExtra("urls");
        assertEquals(1, urls.size());
        assertEquals(p.length(), fetch(urls.get(0)).length);
    }

    @Test
    public void anExistingMarkerAddsBrowsesDeletesAndSendsItsPhotos() throws Exception {
        photo("existing marker.jpg");
        java.util.List<Intent> sent = new ArrayList<>();
        // An existing marker reports through an IMGMARK broadcast instead of a result, so the
        // broadcasts are collected here.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                sent.add(intent);
            }
        }, new android.content.IntentFilter("IMGMARK"));
        ArrayList<String> old = new ArrayList<>();
        old.add("http://app.vendor-one.example/_oss/old.jpg");
        AppDriver app = marker(com.melreza.minicad.ui.ImagePickerActivity.class, 12, old);
        Viewer2Support.menu(app, "add");
        pickFirst(app, "确定(1/9)");
        // One old address plus the newly picked photo makes two rows.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) app.findById("recycler_view")).getAdapter().getItemCount());

        // Row 1 is the new photo, and the browser labels it "2/2".
        app.tap(Viewer2Support.inRow(app, "recycler_view", 1, "img"));
        assertTrue(app.current() instanceof com.melreza.minicad.ui.ImageBrowseActivity);
        assertTrue(app.texts().contains("2/2"));
        app.tap("back");
        // Deleting row 0 drops the old address. The last broadcast then holds only the uploaded
        // photo, for marker 12.
        app.tap(Viewer2Support.inRow(app, "recycler_view", 0, "img_delete"));
        app.tap("confirm");

        ArrayList<String> urls = sent.get(sent.size() - 1).getStringArrayListExtra("urls");
        assertEquals(12, sent.get(sent.size() - 1).getIntExtra("markerID", 0));
        assertEquals(1, urls.size());
        assertFalse(urls.contains(old.get(0)));
        assertTrue(fetch(urls.get(0)).length > 0);
    }

    @Test
    public void thePhotoListTakesAnAlbumPhotoAndReturnsTheList() throws Exception {
        photo("album photo.jpg");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.melreza.minicad.ui.PhotoActivity.class);
        // The existing list arrives as a JSON array string with one entry, and "flag" is set to
        // "insert".
        i.putExtra("urlList", "[{\"url\":\"http://app.vendor-one.example/_oss/first.jpg\"}]");
        i.putExtra("flag", "insert");
        AppDriver app = new AppDriver();
        app.start(i);
        app.tap("tv_album");
        pickFirst(app, "确定(1/9)");
        Activity a = app.current();
        app.tap("rl_confirm");

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String list = shadowOf(a).getResultIntent().getStringExtra("urlList");
        com.alibaba.fastjson.JSONArray urls = com.alibaba.fastjson.JSON.parseArray(list);
        // The old entry stays first and the album photo's uploaded address is appended, giving
        // two.
        assertEquals(list, 2, urls.size());
        assertEquals("http://app.vendor-one.example/_oss/first.jpg", urls.getJSONObject(0).getString("url"));
        assertTrue(fetch(urls.getJSONObject(1).getString("url")).length > 0);
    }

    @Test
    public void aMarkerWithTenPhotosOffersNoMore() throws Exception {
        ArrayList<String> ten = new ArrayList<>();
        // Ten addresses fill the marker, so the options menu hides its add item.
        for (int k = 0; k < 10; k++) ten.add("http://app.vendor-one.example/_oss/p" + k + ".jpg");
        AppDriver app = marker(com.melreza.minicad.ui.ImagePickerActivity.class, 3, ten);
        android.view.Menu menu = shadowOf(app.current()).getOptionsMenu();
        assertFalse(menu.findItem(com.melreza.minicad.R.id.add).isVisible());
    }
}
