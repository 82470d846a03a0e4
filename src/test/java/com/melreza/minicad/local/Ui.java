package com.melreza.minicad.local;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreza.minicad.AppDriver;

import java.util.List;

/** Steps AppDriver has no word for: a button inside one list row, typing into a field. */
final class Ui {
    private Ui() {
    }

    /** The windows of the current screen: its own, then the dialogs above it. */
    static List<View> screen(AppDriver app) {
        List<View> roots = AppDriver.roots();
        int i = roots.indexOf(app.current().getWindow().getDecorView());
        return i < 0 ? roots : roots.subList(i, roots.size());
    }

    /** Taps the view with id idName inside the shown list row that reads title. */
    static void tapInRow(AppDriver app, String title, String idName) {
        int id = AppDriver.idOf(idName);
        List<View> roots = screen(app);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View row = row(roots.get(i), title);
            if (row != null) {
                View v = row.findViewById(id);
                if (v == null || !v.isShown()) throw new AssertionError("row '" + title + "' shows no " + idName);
                touch(v);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no list row reads '" + title + "'");
    }

    private static View row(View v, String title) {
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (reads(rv.getChildAt(i), title)) return rv.getChildAt(i);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), title);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean reads(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (reads(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A finger tap at the middle of v, through its window. */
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
        down.recycle();
        up.recycle();
    }

    /** Types text into the shown field with id idName (replacing what it holds). */
    static void type(AppDriver app, String idName, String text) {
        View v = app.findById(idName);
        if (!(v instanceof EditText)) throw new AssertionError("no shown field " + idName);
        ((EditText) v).setText(text);
        app.settle();
    }

    /** The texts of the rows the current screen's lists hold, one a line. */
    static String rows(AppDriver app) {
        StringBuilder b = new StringBuilder();
        for (View root : screen(app)) collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof RecyclerView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            RecyclerView rv = (RecyclerView) v;
            for (int i = 0; i < rv.getChildCount(); i++) text(rv.getChildAt(i), b);
            return;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private static void text(View v, StringBuilder b) {
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** Whether a toast (a plain one or the app's own toast view) read text. */
    static boolean toasted(String text) {
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null && reads(t.getView(), text)) return true;
        }
        return org.robolectric.shadows.ShadowToast.showedToast(text);
    }

    /** The back key on the topmost window (a dialog over the screen closes). */
    static void backOnTop(AppDriver app) {
        List<View> roots = AppDriver.roots();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        app.settle();
    }

    /**
     * Per-test setup: opens the app database as the start screen does, and forgets the last tap
     * time the double-tap guard keeps (each test's clock starts anew, so a time left by an earlier
     * test would read as a double tap).
     */
    static void fresh() {
        com.melreza.minicad.utils.DBManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        try {
            java.lang.reflect.Field f = com.melreza.minicad.utils.CommonUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
