package com.melreza.minicad.account;

import android.widget.EditText;

import com.melreza.minicad.AppDriver;
import com.melreza.minicad.MyApp;
import com.melreza.minicad.utils.TDevice;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Helpers the account tests share: fresh phone numbers, the server's verification codes, typing, logging in. */
final class Accounts {

    static final String PASSWORD = "secret123";
    private static final AtomicInteger SEQ = new AtomicInteger();

    private Accounts() {
    }

    /** A phone number no other test uses. */
    static String newPhone() {
        long n = (System.nanoTime() / 1000 + SEQ.incrementAndGet() * 7919L) % 100000000L;
        return String.format("139%08d", n);
    }

    /** The last verification code the server stand-in sent to this phone (it logs each one in codes.log). */
    static String codeFor(String phone) throws Exception {
        File log = new File("target/stub-server-" + ProcessHandle.current().pid(), "codes.log");
        String code = null;
        for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split(" ");
            if (f.length >= 3 && f[f.length - 3].equals(phone)) code = f[f.length - 1];
        }
        assertNotNull("no code sent to " + phone, code);
        return code;
    }

    /** A form POST straight to the server stand-in (for setting up and checking its state); returns the body, or throws on a non-2xx reply. */
    static String post(String path, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("minicad.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
            String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 300) throw new IllegalStateException(status + " " + text);
            return text;
        }
    }

    /** Registers a phone account on the server, as the register screens do. */
    static String register(String password) throws Exception {
        String phone = newPhone();
        post("/minicad/api/auth/sendVerifyCode", "mobile", phone, "type", "register");
        post("/minicad/api/auth/newregister", "mobile", phone, "password", TDevice.string2MD5(password), "code", codeFor(phone));
        return phone;
    }

    /** Adds an e-mail account to the server stand-in (its register endpoints only make phone accounts). */
    @SuppressWarnings("unchecked")
    static void addMailAccount(String mail, String password) throws Exception {
        java.lang.reflect.Field f = AppDriver.class.getDeclaredField("server");
        f.setAccessible(true);
        Object srv = f.get(null);
        java.lang.reflect.Method list = srv.getClass().getDeclaredMethod("list", String.class);
        java.lang.reflect.Method nextId = srv.getClass().getDeclaredMethod("nextId");
        list.setAccessible(true);
        nextId.setAccessible(true);
        java.util.Map<String, Object> a = new java.util.LinkedHashMap<>();
        a.put("id", nextId.invoke(srv));
        a.put("mobile", "");
        a.put("mail", mail);
        a.put("password", TDevice.string2MD5(password));
        a.put("name", "");
        a.put("avatar", "");
        a.put("qycloud", false);
        a.put("team", "");
        synchronized (srv) {
            ((List<Object>) list.invoke(srv, "accounts")).add(a);
        }
    }

    /**
     * Taps the view with that id name on the current screen (not on a screen beneath it that has the same id),
     * scrolling it into sight first as a user would.
     */
    static void scrollAndTap(AppDriver d, String id) {
        android.view.View v = d.current().findViewById(AppDriver.idOf(id));
        assertNotNull("no view " + id, v);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        d.settle();
        v.performClick();
        awaitNetwork(d);
    }

    /** One of the server stand-in's stored lists (accounts, orders, messages, ...), for checking its state. */
    @SuppressWarnings("unchecked")
    static List<java.util.Map<String, Object>> serverList(String name) throws Exception {
        java.lang.reflect.Field f = AppDriver.class.getDeclaredField("server");
        f.setAccessible(true);
        Object srv = f.get(null);
        java.lang.reflect.Method list = srv.getClass().getDeclaredMethod("list", String.class);
        list.setAccessible(true);
        synchronized (srv) {
            return new java.util.ArrayList<>((List<java.util.Map<String, Object>>) (List<?>) list.invoke(srv, name));
        }
    }

    /** A user who agreed to the terms and saw the guide before: the start screen goes on to the main screen. */
    static void startMain(AppDriver d) {
        android.content.Context c = MyApp.getApp();
        com.melreza.minicad.utils.SharedPreferencesManager.setAgreeSwitch(c, true);
        com.melreza.minicad.utils.SharedPreferencesManager.setStartSwitch(c, true);
        d.start(com.melreza.minicad.StartActivity.class);
        assertTrue(String.valueOf(d.current()), d.current() instanceof com.melreza.minicad.ui.MainActivity);
    }

    /** One user step (see AppDriver.tap), then waits until the requests it started have been answered and handled. */
    static void tap(AppDriver d, String step) {
        d.tap(step);
        awaitNetwork(d);
    }

    static void awaitNetwork(AppDriver d) {
        okhttp3.Dispatcher http = com.melreza.minicad.http.Api.client().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        while ((http.runningCallsCount() > 0 || http.queuedCallsCount() > 0) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            d.settle();
        }
        d.settle();
    }

    /** Types into the shown EditText with that id name. */
    static void type(AppDriver d, String id, String text) {
        EditText e = (EditText) d.findById(id);
        assertNotNull("no field " + id, e);
        e.setText(text);
    }

    /** Logs in through the two login screens. */
    static void login(AppDriver d, String phone, String password) {
        d.start(com.melreza.minicad.ui.LoginActivity.class);
        type(d, "ed_userinput", phone);
        tap(d, "btn_login");
        type(d, "ed_userinput", password);
        tap(d, "btn_login");
        assertTrue("not logged in: " + d.screenText(), MyApp.getApp().isLogin());
    }

    /** The text of the last toast shown (the app's toasts carry their text in a custom view). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return "";
        if (t.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        StringBuilder sb = new StringBuilder();
        collect(t.getView(), sb);
        return sb.toString().trim();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append(' ');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Whether the screen or the last toast shows the text. */
    static boolean shows(AppDriver d, String text) {
        return d.screenText().contains(text) || lastToast().contains(text);
    }
}
