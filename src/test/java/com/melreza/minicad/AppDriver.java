package com.melreza.minicad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.utils.SharedPreferencesManager;
import com.melreza.minicad.utils.TDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Drives the app under Robolectric the way a user and the Android host would: starts an activity, taps views by
 * their id name (or visible text), menu items and back, starts the activities and services the app asks for
 * (delivering results back), lets background work and the main looper run, and reports what is on screen.
 * The start command ({@link Start}) and the tests use it.
 */
public class AppDriver {

    /** Thrown instead of ending the JVM when the app calls System.exit. */
    public static class ExitTrap extends SecurityException {
        public final int status;

        ExitTrap(int status) {
            super("app exited with status " + status);
            this.status = status;
        }
    }

    static {
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                @Override
                public void checkPermission(java.security.Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    // only the app's own System.exit is caught; the test JVM still ends as usual
                    for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                        if (e.getClassName().startsWith("com.melreza.minicad.")
                                && !e.getClassName().startsWith("com.melreza.minicad.AppDriver")) {
                            throw new ExitTrap(status);
                        }
                    }
                }
            });
        } catch (UnsupportedOperationException ignored) {
            // the JVM was started without -Djava.security.manager=allow: System.exit ends it
        }
    }

    /**
     * The emulated storage, one folder for the whole test run: the app fixes its storage paths (AppConfig) once per
     * process, while Robolectric would give each test a new folder.
     */
    public static final File SDCARD = new File("target/sdcard-" + ProcessHandle.current().pid()).getAbsoluteFile();

    public AppDriver() {
        sharedStorage();
    }

    static void sharedStorage() {
        SDCARD.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final List<Intent> outside = new ArrayList<>();
    private int toastsSeen;
    private boolean exited;
    private static Object server;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * Starts the server stand-in of stubs/server on a free loopback port when it is on the class path, and points
     * the app's one server setting (system property minicad.server) at it. Returns its address, or null.
     */
    public static synchronized String startServer() {
        try {
            if (server == null) {
                Class<?> c = Class.forName("stubserver.StubServer");
                File data = new File("target/stub-server-" + ProcessHandle.current().pid());
                server = c.getMethod("start", int.class, File.class).invoke(null, 0, data);
                int port = (Integer) c.getMethod("port").invoke(server);
                System.setProperty("minicad.server", "http://127.0.0.1:" + port);
            }
            return System.getProperty("minicad.server");
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
    }

    /** The server stand-in started by {@link #startServer()} (a stubserver.StubServer), or null. */
    public static Object server() {
        return server;
    }

    /** A field of the server stand-in, live: "state" (accounts, shares, orders, messages, statistics...) or "catalogue". */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> serverData(String field) {
        try {
            Field f = startServerObject().getClass().getDeclaredField(field);
            f.setAccessible(true);
            return (Map<String, Object>) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One list of the server stand-in's state (accounts, shares, orders, messages, ...), as it is now. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> serverList(String name) {
        Map<String, Object> state = serverData("state");
        synchronized (server) {
            Object list = state.get(name);
            return list == null ? new ArrayList<>() : new ArrayList<>((List<Map<String, Object>>) list);
        }
    }

    private static Object startServerObject() {
        startServer();
        if (server == null) throw new IllegalStateException("the server stand-in is not built");
        return server;
    }

    /**
     * A form POST to the server stand-in, as the app's client sends it: url is a path ("/cloud/getUsage") or the
     * address the app calls. Returns the body; an answer other than 2xx throws IllegalStateException("status body").
     */
    public static String post(String url, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        return call(new Request.Builder().url(url.startsWith("/") ? startServer() + url : url).post(form.build()).build());
    }

    private static String call(Request request) throws IOException {
        try (Response r = Api.client().newCall(request).execute()) {
            String text = r.body() == null ? "" : r.body().string();
            if (!r.isSuccessful()) throw new IllegalStateException(r.code() + " " + text);
            return text;
        }
    }

    /** A file of that content put into folder dir ("/" or "/a/b") of the user's own or team cloud. */
    public static void upload(User user, String dir, String name, String content, boolean team) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"),
                        content.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
                .addFormDataPart("parent_dir", dir)
                .addFormDataPart("token", user.getToken()).build();
        call(new Request.Builder().url(startServer() + (team ? "/cloudqy/uploadFile" : "/cloud/uploadFile")).post(body).build());
    }

    public static final String PASSWORD = "secret123";
    private static final AtomicInteger PHONES = new AtomicInteger();

    /** A phone number no other test of the run uses. */
    public static String newPhone() {
        return String.format("139%08d", (System.currentTimeMillis() / 1000 * 1000 + PHONES.incrementAndGet()) % 100000000L);
    }

    /** Registers a phone account on the server stand-in, as the register screens do (with the code it sent). */
    public static User register(String phone, String password) throws IOException {
        post("/minicad/api/auth/sendVerifyCode", "mobile", phone, "type", "register");
        User user = new Gson().fromJson(post("/minicad/api/auth/newregister", "mobile", phone,
                "password", TDevice.string2MD5(password), "code", lastCode(phone)), User.class);
        user.setPassword(password);
        return user;
    }

    /** A new account (password {@link #PASSWORD}), signed in as the login screen signs one in. */
    public static User signIn() throws IOException {
        User user = register(newPhone(), PASSWORD);
        logIn(user);
        return user;
    }

    /** The app signs the user in, as LoginSuccessActivity does with the user the server answered. */
    public static void logIn(User user) {
        MyApp app = MyApp.getApp();
        SharedPreferencesManager.setToken(app, user.getToken());
        SharedPreferencesManager.setLogin(app);
        SharedPreferencesManager.setVIP(app, user.isCadseeVip());
        app.login(user);
    }

    /** A file of that content in dir (made as needed). */
    public static File file(File dir, String name, String content) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        java.nio.file.Files.write(f.toPath(), content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return f;
    }

    /** The last verification code the server stand-in sent to that phone (it writes them to codes.log). */
    public static String lastCode(String phone) throws java.io.IOException {
        String code = null;
        File log = new File("target/stub-server-" + ProcessHandle.current().pid(), "codes.log");
        for (String line : java.nio.file.Files.readAllLines(log.toPath())) {
            String[] f = line.trim().split(" ");
            if (f.length >= 3 && f[f.length - 3].equals(phone)) code = f[f.length - 1];
        }
        return code;
    }

    /** Starts the given activity as the host starts one (the launcher activity when intent has no component). */
    public Activity start(Intent intent) {
        launch(intent, -1);
        settle();
        return current();
    }

    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    public boolean exited() {
        return exited;
    }

    /** Intents the app sent outside itself (browser, other apps, share sheets). */
    public List<Intent> outside() {
        return outside;
    }

    /**
     * One user step: an id name (tap the shown view with that id, topmost window first), "text:Label" (tap the
     * shown view whose text is Label, or its nearest clickable parent), "menu:id_name" (an options-menu item) or
     * "back".
     */
    public void tap(String step) {
        Activity a = current();
        if (a == null) throw new IllegalStateException("no activity on screen");
        try {
            if (step.equals("back")) {
                a.onBackPressed();
            } else if (step.startsWith("menu:")) {
                int id = idOf(step.substring(5));
                shadowOf(a).clickMenuItem(id);
            } else if (step.startsWith("text:")) {
                click(scrollToText(step.substring(5)));
            } else {
                View v = findById(step);
                if (v == null) v = offScreen(step);
                if (v == null) throw new AssertionError("no shown view with id " + step);
                click(v);
            }
        } catch (ExitTrap e) {
            exited = true;
        }
        settle();
    }

    /** A finger tap on that view (see {@link #click}), then the app runs on. */
    public void tap(View v) {
        try {
            click(v);
        } catch (ExitTrap e) {
            exited = true;
        }
        settle();
    }

    /** Taps the view with that id name in the shown list row that reads rowText (scrolling the list to it). */
    public void tapInRow(String rowText, String idName) {
        int id = idOf(idName);
        for (View c = scrollToText(rowText); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            View v = c.findViewById(id);
            if (v != null && v.isShown()) {
                tap(v);
                return;
            }
            if (c.getParent() instanceof RecyclerView || c.getParent() instanceof android.widget.AdapterView) break;
        }
        throw new AssertionError("the row reading '" + rowText + "' shows no " + idName);
    }

    /** Types text into the shown field with that id name (replacing what it holds). */
    public void type(String idName, String text) {
        View v = findById(idName);
        if (!(v instanceof TextView)) throw new AssertionError("no shown field " + idName);
        ((TextView) v).setText(text);
        settle();
    }

    /** The user takes a second before the next step (screens ignore a second tap that follows too quickly). */
    public void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a whole frame of each window, so scrollers out of a small frame's clip (a pager turning to its tab) end
        for (View root : roots()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        settle();
    }

    /** The screen is covered without being hidden and comes back: paused, then resumed. */
    public void pauseAndResume() {
        stack.peek().controller.pause().resume();
        settle();
    }

    /** The screen is recreated as for a configuration change (the device is turned). */
    public void recreate() {
        try {
            stack.peek().controller.recreate();
        } catch (ExitTrap e) {
            exited = true;
        }
        settle();
    }

    /** Lets the app run until the screen shows that text (or ten seconds pass); returns the screen's texts. */
    public String waitFor(String text) {
        long end = System.currentTimeMillis() + 10000;
        String shown;
        while (!(shown = String.join("\n", windowTexts())).contains(text) && System.currentTimeMillis() < end) settle();
        return shown;
    }

    /** Lets the app run until the condition holds (or ten seconds pass). */
    public void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) settle();
    }

    /**
     * The launcher, started as a returning user starts it (terms agreed to and guide seen before): the start
     * screen goes on to the main screen.
     */
    public Activity launch() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesManager.setAgreeSwitch(c, true);
        SharedPreferencesManager.setStartSwitch(c, true);
        return start(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
    }

    /** The shown view reading text, scrolling the screen's lists to it as a user would when it is not in sight. */
    private View scrollToText(String text) {
        View v = findByText(text);
        if (v != null) return v;
        for (View root : screen()) {
            for (RecyclerView list : lists(root, new ArrayList<>())) {
                int n = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int i = 0; i < n && (v = findByText(text)) == null; i++) {
                    list.scrollToPosition(i);
                    settle();
                }
                if (v != null) return v;
            }
        }
        throw new AssertionError("nothing shown reads '" + text + "'");
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && onScreen(v)) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** A view with that id on the screen's windows but scrolled out of sight, scrolled into sight. */
    private View offScreen(String name) {
        int id = idOf(name);
        List<View> roots = screen();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                settle();
                return findById(name);
            }
        }
        return null;
    }

    /**
     * A finger tap at the middle of the view (or of its nearest clickable parent), through its window; a view
     * whose middle is out of sight (in a scrolled bar or page) is first scrolled into sight.
     */
    private void click(View v) {
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View
                && !(c.getParent() instanceof android.widget.AdapterView)) c = (View) c.getParent();
        View target = c != null && c.isClickable() ? c : v;
        if (target.getWidth() == 0 || target.getHeight() == 0) {
            target.performClick();
            return;
        }
        Rect seen = new Rect();
        if (!target.getLocalVisibleRect(seen) || !seen.contains(target.getWidth() / 2, target.getHeight() / 2)) {
            target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
            settle();
        }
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
        down.recycle();
        up.recycle();
    }

    public static int idOf(String name) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", pkg);
        if (id == 0) id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new AssertionError("no id named " + name);
        return id;
    }

    /** The windows on screen: the top activity's own window, then the dialogs and popups above it. */
    public List<View> screen() {
        List<View> out = new ArrayList<>();
        Activity top = current();
        for (View root : roots()) {
            // an activity's own window (its context is the window's, not the activity) counts for the top one only
            if (isBase(root) ? top != null && root == top.getWindow().getDecorView() : ownedBy(root, top)) out.add(root);
        }
        return out;
    }

    private static boolean isBase(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    private static boolean ownedBy(View root, Activity top) {
        Activity owner = activityOf(root.getContext());
        return owner == null || owner == top;
    }

    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** The shown view with that id name, searching the topmost window first. */
    public View findById(String name) {
        int id = idOf(name);
        List<View> roots = screen();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), id);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View root, int id) {
        if (root.getId() == id && onScreen(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    public View findByText(String text) {
        List<View> roots = screen();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findText(roots.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && onScreen(root) && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The root views of all windows on screen: the activity first, then dialogs and popups above it. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object wmg = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> out = new ArrayList<>();
            for (View v : (List<View>) f.get(wmg)) if (v.isShown()) out.add(v);
            // activity windows first, then dialogs and popups above them (in the order they were added)
            out.sort(java.util.Comparator.comparingInt(v -> isBase(v) ? 0 : 1));
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** App time that one settle() may move the clock on to run delayed work (timers, postDelayed). */
    public long clockBudgetMs = 3000;

    /**
     * Lets the app run: background threads finish and post back, the main looper runs what is due, the clock moves
     * on to delayed work (within clockBudgetMs of app time), and any activity or service the app starts is started.
     */
    public void settle() {
        long deadline = java.time.Instant.now().toEpochMilli() + 20000;
        long budget = clockBudgetMs;
        int quiet = 0;
        while (quiet < 10 && java.time.Instant.now().toEpochMilli() < deadline) {
            boolean busy;
            try {
                org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
                main.idle();
                drawFrame();
                busy = follow();
                long next = main.getNextScheduledTaskTime().toMillis();
                long wait = next - android.os.SystemClock.uptimeMillis();
                if (next > 0 && wait <= budget) {
                    main.idleFor(Duration.ofMillis(Math.max(wait, 0)));
                    budget -= Math.max(wait, 0);
                    busy = true;
                }
            } catch (ExitTrap e) {
                exited = true;
                return;
            }
            okhttp3.Dispatcher http = com.melreza.minicad.http.Api.client().dispatcher();
            busy |= http.runningCallsCount() + http.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 2 : 30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private Canvas frame;

    /** Draws every window once, as the display would each frame: scrollers and animations move on in draw. */
    private void drawFrame() {
        for (View root : roots()) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            if (frame == null) frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            frame.save();
            root.draw(frame);
            frame.restore();
        }
    }

    /** Starts what the app asked the host for; pops finished activities, delivering their results. */
    private boolean follow() {
        boolean moved = false;
        Activity top = current();
        if (top != null) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                launch(next.intent, next.requestCode);
                moved = true;
            }
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            startService(service);
            moved = true;
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Entry done = stack.pop();
            Activity child = done.controller.get();
            int code = shadowOf(child).getResultCode();
            Intent data = shadowOf(child).getResultIntent();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Entry back = stack.peek();
                if (done.requestCode >= 0) {
                    shadowOf(back.controller.get()).callOnActivityResult(done.requestCode, code, data);
                }
                if (!back.controller.get().isFinishing()) back.controller.restart().resume();
                // a screen that starts another as it comes back (and may finish itself) hands on first
                ShadowActivity.IntentForResult next;
                while ((next = shadowOf(back.controller.get()).getNextStartedActivityForResult()) != null) {
                    launch(next.intent, next.requestCode);
                }
            }
            moved = true;
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls = resolve(intent);
        if (cls == null) {
            outside.add(intent);
            return;
        }
        if (!stack.isEmpty() && !stack.peek().controller.get().isFinishing()) {
            stack.peek().controller.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.push(new Entry(c, requestCode));
        c.setup();
        Entry below = stack.size() > 1 ? (Entry) stack.toArray()[1] : null;
        if (below != null && !below.controller.get().isFinishing()) below.controller.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            android.content.pm.ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null
                    && RuntimeEnvironment.getApplication().getPackageName().equals(ri.activityInfo.packageName)) {
                name = ri.activityInfo.name;
            }
        }
        if (name == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the app started " + name + ", which is not built", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            outside.add(intent);
        }
    }

    /** The texts shown on screen, window by window, and the toasts shown since the last call. */
    public List<String> texts() {
        List<String> out = windowTexts();
        List<String> toasts = toasts();
        for (int i = toastsSeen; i < toasts.size(); i++) out.add("toast: " + toasts.get(i));
        toastsSeen = toasts.size();
        return out;
    }

    private List<String> windowTexts() {
        List<String> out = new ArrayList<>();
        for (View root : screen()) collect(root, out, true);
        return out;
    }

    /** The texts of all toasts shown in this test, in order (the app's own toasts carry theirs in a view). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) out.add(toastText(t));
        return out;
    }

    /** The text of the last toast shown in this test, or null. */
    public static String lastToast() {
        List<String> all = toasts();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static String toastText(Toast t) {
        String text = null;
        try {
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            Object o = f.get(shadowOf(t));
            text = o == null ? null : o.toString();
        } catch (ReflectiveOperationException e) {
            // read from its view below
        }
        if ((text == null || text.isEmpty()) && t.getView() != null) {
            List<String> in = new ArrayList<>();
            collect(t.getView(), in, false);
            text = String.join(" ", in);
        }
        return text;
    }

    public String screenText() {
        return String.join("\n", texts());
    }

    /** Shown and at least partly inside its window (not on an off-screen page of a pager, say). */
    public static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static void collect(View v, List<String> out, boolean onScreenOnly) {
        if (v.getVisibility() != View.VISIBLE || onScreenOnly && !onScreen(v)) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            } else if (t.length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, onScreenOnly);
        }
    }

    /** Draws every window on screen into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public File screenshot(String name) {
        List<View> roots = screen();
        if (roots.isEmpty()) return null;
        View base = roots.get(0);
        int w = Math.max(1, base.getWidth());
        int h = Math.max(1, base.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            int x = 0;
            int y = 0;
            if (root != base) {
                WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
                if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
                }
                int gravity = lp != null ? lp.gravity : Gravity.CENTER;
                x = (w - root.getWidth()) / 2;
                y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight()
                        : (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : (h - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
