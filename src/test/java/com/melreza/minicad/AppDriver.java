package com.melreza.minicad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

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
                View v = findByText(step.substring(5));
                if (v == null) throw new AssertionError("nothing shown reads '" + step.substring(5) + "'");
                click(v);
            } else {
                View v = findById(step);
                if (v == null) throw new AssertionError("no shown view with id " + step);
                click(v);
            }
        } catch (ExitTrap e) {
            exited = true;
        }
        settle();
    }

    /** A finger tap at the middle of the view (or of its nearest clickable parent), through its window. */
    private void click(View v) {
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        View target = c != null && c.isClickable() ? c : v;
        View root = target.getRootView();
        if (target.getWidth() == 0 || target.getHeight() == 0) {
            target.performClick();
            return;
        }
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
            Activity owner = activityOf(root.getContext());
            if (owner == null || owner == top) out.add(root);
        }
        return out;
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
            out.sort(java.util.Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0 : 1));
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
        List<String> out = new ArrayList<>();
        for (View root : screen()) collect(root, out, true);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Toast t = toasts.get(i);
            String text = toastText(t);
            if ((text == null || text.isEmpty()) && t.getView() != null) {
                List<String> in = new ArrayList<>();
                collect(t.getView(), in, false);
                text = String.join(" ", in);
            }
            out.add("toast: " + text);
        }
        toastsSeen = toasts.size();
        return out;
    }

    private static String toastText(Toast t) {
        try {
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            Object text = f.get(shadowOf(t));
            return text == null ? null : text.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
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
