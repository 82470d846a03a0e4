package com.melreza.minicad.local;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreza.minicad.AppDriver;

import java.util.List;

/** Local steps AppDriver has no word for: the texts of the list rows shown, the back key on a dialog. */
final class Ui {
    private Ui() {
    }

    /** The texts of the rows the current screen's lists hold, one a line. */
    static String rows(AppDriver app) {
        StringBuilder b = new StringBuilder();
        for (View root : app.screen()) collect(root, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof RecyclerView && AppDriver.onScreen(v)) {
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

    /** The back key on the topmost window (a dialog over the screen closes). */
    static void backOnTop(AppDriver app) {
        List<View> roots = app.screen();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.settle();
    }
}
