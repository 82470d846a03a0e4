package com.melreza.minicad.viewer2;

import android.support.v7.widget.RecyclerView;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers of this area's tests.
 */
final class V2 {

    private V2() {
    }

    /**
     * Forgets the last tap CommonUtils.isFastDoubleClick saw: the app's clock starts anew with each test, while that
     * static lives on in the shared JVM.
     */
    static void freshClicks() {
        try {
            java.lang.reflect.Field f = com.melreza.minicad.utils.CommonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the device storage where the app's /MiniCAD paths are: AppConfig fixes them once per JVM, while
     * Robolectric gives each test a new external storage folder (the share sheet's file provider looks there).
     */
    static void sameStorage() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(AppConfig.ROOT_DIR).getParentFile().toPath());
        new File(AppConfig.ROOT_DIR).mkdirs();
    }

    /** The text of the last toast shown (MyToast draws its own view). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        android.widget.TextView tv = t.getView() == null ? null
                : (android.widget.TextView) t.getView().findViewById(com.melreza.minicad.R.id.title_tv);
        return tv != null ? tv.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The app as after an earlier start, logged in as a new account of the server stand-in with this phone. */
    static com.melreza.minicad.pojo.User login(String mobile) throws IOException {
        AppDriver.startServer();
        com.melreza.minicad.MyApp app = com.melreza.minicad.MyApp.getApp();
        com.melreza.minicad.utils.DBManager.getInstance().init(app);
        com.melreza.minicad.utils.TDevice.init(app);
        post("https://m.vendor-one.example/minicad/api/auth/sendVerifyCode", "mobile", mobile, "type", "register");
        String code = null;
        File log = new File("target/stub-server-" + ProcessHandle.current().pid(), "codes.log");
        for (String line : java.nio.file.Files.readAllLines(log.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            String[] w = line.split(" ");
            if (w.length >= 3 && w[w.length - 3].equals(mobile)) code = w[w.length - 1];
        }
        String json = post("https://m.vendor-one.example/minicad/api/auth/newregister", "mobile", mobile,
                "password", com.melreza.minicad.utils.TDevice.string2MD5("v2pass"), "code", code);
        com.melreza.minicad.pojo.User user = new com.google.gson.Gson().fromJson(json, com.melreza.minicad.pojo.User.class);
        user.setPassword("v2pass");
        app.login(user);
        return user;
    }

    /** Puts a file of that content into the root of the account's cloud on the server stand-in. */
    static void upload(com.melreza.minicad.pojo.User user, String name, String content) throws IOException {
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", name, okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"),
                        content.getBytes("UTF-8")))
                .addFormDataPart("parent_dir", "/")
                .addFormDataPart("token", user.getToken()).build();
        okhttp3.Request request = new okhttp3.Request.Builder().url("http://app.vendor-one.example/cloud/uploadFile").post(body).build();
        try (okhttp3.Response r = com.melreza.minicad.http.Api.client().newCall(request).execute()) {
            if (!r.isSuccessful()) throw new IOException("upload: " + r.code());
        }
    }

    /** A form POST to the server stand-in (as the app's client sends it); returns the body. */
    static String post(String url, String... fields) throws IOException {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
        try (okhttp3.Response r = com.melreza.minicad.http.Api.client().newCall(request).execute()) {
            String text = r.body() == null ? "" : r.body().string();
            if (!r.isSuccessful()) throw new IOException(url + ": " + r.code() + " " + text);
            return text;
        }
    }

    /** A file under the app's /MiniCAD/DIR folder with the given content. */
    static File file(String dir, String name, String content) throws IOException {
        File d = new File(AppConfig.ROOT_DIR, dir);
        d.mkdirs();
        File f = new File(d, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(content.getBytes("UTF-8"));
        }
        return f;
    }

    /** An options-menu item, also when the screen reports it as not consumed (AppDriver's menu: step refuses those). */
    static void menu(AppDriver app, String id) {
        org.robolectric.Shadows.shadowOf(app.current()).clickMenuItem(AppDriver.idOf(id));
        app.settle();
    }

    /** A finger tap at the middle of this view (as AppDriver taps), then the app runs on. */
    static void tap(AppDriver app, android.view.View v) {
        android.view.View root = v.getRootView();
        int[] at = new int[2];
        int[] base = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float x = at[0] - base[0] + v.getWidth() / 2f;
        float y = at[1] - base[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        app.settle();
    }

    /** The view with that id name inside row i of the list with id name listId. */
    static android.view.View inRow(AppDriver app, String listId, int i, String id) {
        RecyclerView list = (RecyclerView) app.findById(listId);
        return list.getLayoutManager().findViewByPosition(i).findViewById(AppDriver.idOf(id));
    }

    /** Scrolls the list with that id name until a row reads text, then taps it. */
    static void tapRow(AppDriver app, String listId, String text) {
        RecyclerView list = (RecyclerView) app.findById(listId);
        int n = list.getAdapter().getItemCount();
        for (int i = 0; i < n && app.findByText(text) == null; i++) {
            list.scrollToPosition(i);
            app.settle();
        }
        app.tap("text:" + text);
    }
}
