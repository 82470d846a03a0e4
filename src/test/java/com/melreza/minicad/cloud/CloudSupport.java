package com.melreza.minicad.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreza.minicad.AppConfig;
import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;
import com.melreza.minicad.http.Api;
import com.melreza.minicad.pojo.Cloud;
import com.melreza.minicad.pojo.User;
import com.melreza.minicad.utils.CommonUtils;
import com.melreza.minicad.utils.DBManager;
import com.melreza.minicad.utils.TDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Test set-up for the cloud tests: accounts and cloud contents on the server stand-in, made through its own
 * endpoints, and an app that has started once before (database and device helpers ready) and is logged in.
 */
final class CloudSupport {

    static final String HOST = "http://app.vendor-one.example";
    static final String PASSWORD = "cloud123";

    private CloudSupport() {
    }

    /** The app as after an earlier start (what StartActivity sets up), logged in as a new account with this phone. */
    static User login(String mobile, boolean team) throws IOException {
        MyApp app = startedBefore();
        User user = register(mobile);
        if (team) {
            teamMember(mobile);
            user = post("https://app.vendor-one.example/mobile/mobilelogin", User.class,
                    "mobile", mobile, "password", TDevice.string2MD5(PASSWORD));
        }
        user.setPassword(PASSWORD);
        app.login(user);
        return user;
    }

    /** The app as after an earlier start: StartActivity has opened the database and set up the device helpers. */
    static MyApp startedBefore() {
        AppDriver.startServer();
        MyApp app = MyApp.getApp();
        DBManager.getInstance().init(app);
        TDevice.init(app);
        // a new process: the double-tap guard has seen no tap yet (the test JVM keeps statics across tests,
        // while each test's clock starts again)
        // and the file provider has not yet worked out its folders (this test's storage, not an earlier one's)
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the first start made the drawings folder (StartActivity copies the sample drawing there)
        new File(AppConfig.DRAWING_FILE).mkdirs();
        // the device plays the app's own sounds (the scanner's beep): a short clip to the media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        return app;
    }

    /** The user takes a second before the next tap (screens ignore a second tap that follows too quickly). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger tap at the middle of the view, as AppDriver taps (without letting the app run afterwards). */
    static void touch(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        int[] base = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(base);
        float x = at[0] - base[0] + v.getWidth() / 2f;
        float y = at[1] - base[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
    }

    /** Taps the view with that id name in the list row that shows the given text. */
    static void tapInRow(AppDriver app, String rowText, String idName) {
        View v = app.findByText(rowText);
        if (v == null) throw new AssertionError("no row reads " + rowText);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        View target = v.findViewById(AppDriver.idOf(idName));
        if (target == null || !target.isShown()) throw new AssertionError("no " + idName + " in the row of " + rowText);
        touch(target);
        app.settle();
    }

    /** Taps the view and returns the share sheet (or other outside intent) the app hands to the host. */
    static Intent tapForIntent(AppDriver app, View v) throws InterruptedException {
        touch(v);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                app.settle();
                return next;
            }
            if (next != null) break;
            Thread.sleep(20);
        }
        app.settle();
        return null;
    }

    /** The texts of every toast shown so far (MyToast's own toast views included). */
    static String toasts() {
        StringBuilder out = new StringBuilder();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View v = t.getView();
            TextView title = v == null ? null : (TextView) v.findViewById(R.id.title_tv);
            out.append(title != null ? title.getText() : ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    /** The text a share sheet (chooser) carries. */
    static String sharedText(Intent chooser) {
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner == null ? null : inner.getStringExtra(Intent.EXTRA_TEXT);
    }

    static User register(String mobile) throws IOException {
        AppDriver.startServer();
        post("https://m.vendor-one.example/minicad/api/auth/sendVerifyCode", null, "mobile", mobile, "type", "register");
        String code = null;
        for (String line : Files.readAllLines(new File(dataDir(), "codes.log").toPath(), StandardCharsets.UTF_8)) {
            String[] w = line.split(" ");
            if (w.length >= 3 && w[w.length - 3].equals(mobile)) code = w[w.length - 1];
        }
        return post("https://m.vendor-one.example/minicad/api/auth/newregister", User.class,
                "mobile", mobile, "password", TDevice.string2MD5(PASSWORD), "code", code);
    }

    /** The stand-in has no endpoint that makes a team account: mark the account as one in its state. */
    @SuppressWarnings("unchecked")
    private static void teamMember(String mobile) {
        for (Object o : (List<Object>) serverState().get("accounts")) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (mobile.equals(a.get("mobile"))) a.put("qycloud", true);
        }
    }

    /** The share the server stand-in keeps under the id its link ends with. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> share(String link) {
        String id = link.substring(link.lastIndexOf("id=") + 3);
        for (Object o : (List<Object>) serverState().get("shares")) {
            Map<String, Object> share = (Map<String, Object>) o;
            if (id.equals(share.get("id"))) return share;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> serverState() {
        try {
            Field f = AppDriver.class.getDeclaredField("server");
            f.setAccessible(true);
            Object server = f.get(null);
            Field s = server.getClass().getDeclaredField("state");
            s.setAccessible(true);
            return (Map<String, Object>) s.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static File dataDir() {
        return new File("target/stub-server-" + ProcessHandle.current().pid());
    }

    /** Uploads a file of that content into folder dir ("/" or "/a/b") of the account's own or team cloud. */
    static void upload(User user, String dir, String name, String content, boolean team) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"),
                        content.getBytes(StandardCharsets.UTF_8)))
                .addFormDataPart("parent_dir", dir)
                .addFormDataPart("token", user.getToken()).build();
        call(new Request.Builder().url(HOST + (team ? "/cloudqy/uploadFile" : "/cloud/uploadFile")).post(body).build());
    }

    static void mkdir(User user, String path) throws IOException {
        post(HOST + "/cloud/createDirectory", null, "p", path, "token", user.getToken());
    }

    static List<Cloud> list(User user, String path) throws IOException {
        String json = call(new Request.Builder().url(HOST + "/cloud/getFileList")
                .post(new FormBody.Builder().add("p", path).add("token", user.getToken()).build()).build());
        return new Gson().fromJson(json, new TypeToken<List<Cloud>>() {
        }.getType());
    }

    /** An entry in the team folder (path "/<team key>/...") as a team member's team-cloud listing shows it. */
    static Cloud findTeam(User user, String dir, String name) throws IOException {
        String json = call(new Request.Builder().url(HOST + "/cloudqy/getFileList").post(new FormBody.Builder()
                .add("p", dir).add("token", user.getToken()).add("kind", "qy").build()).build());
        List<Cloud> list = new Gson().fromJson(json, new TypeToken<List<Cloud>>() {
        }.getType());
        for (Cloud c : list) if (name.equals(c.getName())) return c;
        return null;
    }

    /** The content of a file in the account's own cloud, fetched as the app fetches it. */
    static String download(User user, String path) throws IOException {
        String url = call(new Request.Builder().url(HOST + "/cloud/getDownloadUrl")
                .post(new FormBody.Builder().add("p", path).add("token", user.getToken()).build()).build());
        return call(new Request.Builder().url(url).build());
    }

    static Cloud find(User user, String dir, String name) throws IOException {
        for (Cloud c : list(user, dir)) if (name.equals(c.getName())) return c;
        return null;
    }

    static <T> T post(String url, Class<T> type, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        String json = call(new Request.Builder().url(url).post(form.build()).build());
        return type == null ? null : new Gson().fromJson(json, type);
    }

    static String call(Request request) throws IOException {
        try (Response r = Api.client().newCall(request).execute()) {
            String text = r.body() == null ? "" : r.body().string();
            if (!r.isSuccessful()) throw new IOException(request.url() + ": " + r.code() + " " + text);
            return text;
        }
    }
}
