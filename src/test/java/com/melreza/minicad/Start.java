package com.melreza.minicad;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start command: runs the app under Robolectric, its host here (see README).
 * <pre>mvn -q test -Dtest=Start [-Dactivity=ui.base.BrowerActivity] [-Dextras=url=http://x,type:int=1] [-Dtaps=btn_confirm,back]</pre>
 * Starts the server stand-in when it is built and points the app at it, starts the manifest's launcher activity
 * (or -Dactivity: a class name under com.melreza.minicad or its ui package, or a full one; with -Dextras
 * name=value, name:int=1, name:bool=true), then performs each step of -Dtaps in order (view id names, text:Label, menu:id_name,
 * back, type:id_name=TEXT).
 * After each step it prints the screen's texts (dialogs and toasts too) and saves target/screens/NN-step.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        String server = AppDriver.startServer();
        com.melreza.minicad.watermark.WatermarkHost.setUp();
        System.out.println("server stand-in: " + (server == null ? "not built" : server));
        AppDriver app = new AppDriver();
        app.start(intent(System.getProperty("activity", ""), System.getProperty("extras", "")));
        camera(app);
        report(app, 0, "start");
        String taps = System.getProperty("taps", "");
        int n = 0;
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) continue;
            if (app.exited() || app.current() == null) break;
            String step = tap.trim();
            if (step.startsWith("type:") && step.contains("=")) {
                app.type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else {
                app.tap(step);
            }
            camera(app);
            report(app, ++n, step);
        }
    }

    private static Intent intent(String activity, String extras) throws ClassNotFoundException {
        Intent intent;
        if (activity.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            String name = activity.startsWith("com.") ? activity : "com.melreza.minicad." + activity;
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                name = "com.melreza.minicad.ui." + activity;
            }
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        }
        for (String kv : extras.split(",")) {
            int eq = kv.indexOf('=');
            if (eq < 0) continue;
            String key = kv.substring(0, eq).trim();
            String value = kv.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static Activity top;

    /**
     * The device's back camera: a camera screen that comes to the top, first or again after another screen,
     * gets its preview surface created and sees a grey scene.
     */
    private static void camera(AppDriver app) {
        Activity a = app.current();
        if (a instanceof com.melreza.minicad.ui.WatermarkCameraActivity && a != top) {
            com.melreza.minicad.watermark.WatermarkHost.live(app, a, android.graphics.Color.rgb(150, 160, 170));
        }
        top = a;
    }

    private static void report(AppDriver app, int n, String step) {
        Activity a = app.current();
        System.out.println();
        System.out.println(String.format("== %02d %s -> %s", n, step,
                app.exited() ? "the app exited" : a == null ? "no activity" : a.getClass().getName()));
        if (app.exited() || a == null) return;
        for (String t : app.texts()) System.out.println("   " + t.replace("\n", " / "));
        for (Intent o : app.outside()) System.out.println("   outside the app: " + o.toUri(0));
        app.outside().clear();
        File shot = app.screenshot(String.format("%02d-%s", n, step.replaceAll("[^A-Za-z0-9_.-]", "_")));
        if (shot != null) System.out.println("   screenshot: " + shot.getPath());
    }
}
