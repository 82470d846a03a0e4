package com.melreza.minicad.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.GalleryFolder;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.widget.MyToast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Test support for the gallery tests: a fresh account on the server stand-in signed in as LoginSuccessActivity
 * signs one in, the launcher as a returning user starts it, typing, the pause between two taps, and the texts of
 * the toasts shown.
 */
final class GallerySupport {

    private static final Random RANDOM = new Random();

    private GallerySupport() {
    }

    /**
     * A fresh app process: AppConfig fixes its storage root when first loaded, while Robolectric gives each test
     * a new external storage folder, so the host's storage is pointed back at that root; the double-tap
     * guard's last tap (static) is forgotten; and ButterKnife's click debounce, which re-enables itself through
     * the main looper of the test that clicked last, is enabled; MyToast's last text (it drops a repeat within
     * two seconds) is forgotten.
     */
    static void freshProcess() throws Exception {
        File external = new File(AppConfig.ROOT_DIR).getParentFile();
        new File(AppConfig.ROOT_DIR).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field toast = MyToast.class.getDeclaredField("lastToast");
        toast.setAccessible(true);
        toast.set(null, "");
    }

    /** Registers a new phone account (its code read from the stand-in's codes.log) and signs it in. */
    static User signIn() throws Exception {
        freshProcess();
        AppDriver.startServer();
        String mobile = "137" + String.format("%08d", RANDOM.nextInt(100000000));
        Api.service().code(mobile, "register").execute();
        String code = null;
        File log = new File("target/stub-server-" + ProcessHandle.current().pid(), "codes.log");
        for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
            if (line.contains(" " + mobile + " ")) code = line.substring(line.lastIndexOf(' ') + 1);
        }
        User user = Api.service().regist(mobile, "e10adc3949ba59abbe56e057f20f883e", code).execute().body();
        user.setPassword("123456");
        MyApp app = MyApp.getApp();
        SharedPreferencesManager.setToken(app, user.getToken());
        SharedPreferencesManager.setLogin(app);
        SharedPreferencesManager.setVIP(app, user.isCadseeVip());
        app.login(user);
        return user;
    }

    /** The launcher as a returning user starts it (consent given, guide seen): it goes on to MainActivity. */
    static AppDriver launch() throws Exception {
        freshProcess();
        SharedPreferencesManager.setAgreeSwitch(MyApp.getApp(), true);
        SharedPreferencesManager.setStartSwitch(MyApp.getApp(), true);
        AppDriver app = new AppDriver();
        app.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return app;
    }

    static AppDriver start(Intent intent) throws Exception {
        freshProcess();
        AppDriver.startServer();
        AppDriver app = new AppDriver();
        app.start(intent);
        return app;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** A user's pause before the next tap: past the app's double-tap guard (half a second). */
    static void pause(AppDriver app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // a display frame of the whole window, so scrollers (a pager turning to its tab) reach their end
        for (View root : AppDriver.roots()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        app.settle();
    }

    /**
     * Lets the app run until the current screen (its activity's window and the dialogs above it) shows text: a
     * server answer may take longer than one settle.
     */
    static String until(AppDriver app, String text) {
        long end = System.currentTimeMillis() + 10000;
        String screen;
        while (!(screen = top(app)).contains(text) && System.currentTimeMillis() < end) {
            app.settle();
        }
        if (!screen.contains(text)) System.out.println("UNTIL-TIMEOUT " + text.replace("\n", "/"));
        return screen;
    }

    /** Lets the app run until the condition holds (or ten seconds pass). */
    static void untilTrue(AppDriver app, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) app.settle();
    }

    /** The texts of the current activity's window and of the windows opened above it. */
    static String top(AppDriver app) {
        List<String> out = new ArrayList<>();
        List<View> roots = AppDriver.roots();
        int from = app.current() == null ? 0 : Math.max(0, roots.indexOf(app.current().getWindow().getDecorView()));
        for (int i = from; i < roots.size(); i++) shownTexts(roots.get(i), out);
        return String.join("\n", out);
    }

    static void type(AppDriver app, String id, String text) {
        ((TextView) app.findById(id)).setText(text);
        app.settle();
    }

    /** The texts of every toast shown so far (the app's toasts carry their text in a custom view). */
    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) collect(t.getView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The texts shown in the current activity's own window (not the screens under it, nor dialogs). */
    static String own(AppDriver app) {
        List<String> out = new ArrayList<>();
        shownTexts(app.current().getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    private static void shownTexts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Taps the first shown view with that id inside the shown view that reads text (a row of a list). */
    static void tapIn(AppDriver app, String text, String id) {
        View v = app.findByText(text);
        while (v != null && v.findViewById(AppDriver.idOf(id)) == null) v = (View) v.getParent();
        if (v == null) throw new AssertionError("no " + id + " near '" + text + "'");
        View target = v.findViewById(AppDriver.idOf(id));
        tapView(app, target);
    }

    /** A finger tap at the middle of the view, through its window (as AppDriver taps). */
    static void tapView(AppDriver app, View target) {
        View root = target.getRootView();
        int[] at = new int[2];
        int[] base = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float x = at[0] - base[0] + target.getWidth() / 2f;
        float y = at[1] - base[1] + target.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        app.settle();
    }

    // ---- the server's state, read through the app's own API

    static List<String> collectedGalleries(User u) throws Exception {
        List<String> out = new ArrayList<>();
        for (com.melreza.minicad.pojo.Gallery.ListBean b : Api.service().myGallery("android", u.getToken(), "gallery").execute().body()) {
            out.add(b.getName());
        }
        return out;
    }

    static List<GalleryFolder> folders(User u) throws Exception {
        return Api.service().folderList("android", u.getToken(), "dwg").execute().body();
    }

    static GalleryFolder folder(User u, String name) throws Exception {
        for (GalleryFolder f : folders(u)) if (f.getFavorites_name().equals(name)) return f;
        return null;
    }

    static GalleryFolder newFolder(User u, String name) throws Exception {
        Api.service().crateFolder("android", u.getToken(), "add", name).execute();
        return folder(u, name);
    }
}
