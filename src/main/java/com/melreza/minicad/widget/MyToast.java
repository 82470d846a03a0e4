/*
 * Static helpers for showing custom toasts. Every overload resolves to one core show method,
 * taking a string resource id, an object's toString, or a plain string. The core method drops
 * empty text and repeats of the last text within two seconds. It then inflates the toast layout
 * with optional icon, positions it and shows it. It records the shown text and time in static
 * fields that the next call checks.
 */
package com.melreza.minicad.widget;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melreza.minicad.MyApp;
import com.melreza.minicad.R;

public class MyToast {
    public static void show(int msgId) {
        show(msgId, 0, 0);
    }

    /**
     * A null object is ignored silently instead of being turned into text.
     */
    public static void show(Object object) {
        if (object != null) {
            show(object.toString());
        }
    }

    public static void show(String toast) {
        show(toast, 0, 0, Gravity.BOTTOM);
    }

    public static void showMiddle(Object object) {
        if (object != null) {
            show(object.toString(), 0, 0, Gravity.CENTER);
        }
    }

    public static void showMiddle(String toast) {
        show(toast, 0, 0, Gravity.CENTER);

    }

    public static void show(int msgId, int drawableRes) {
        show(msgId, 0, drawableRes);
    }

    public static void show(String toast, int drawableRes) {
        show(toast, 0, drawableRes, Gravity.BOTTOM);
    }

    public static void showShort(int msgId) {
        show(msgId, 0, 0);
    }

    public static void show(int msgId, int dur, int drawableRes) {
        show(msgId, dur, drawableRes, Gravity.BOTTOM);
    }

    /**
     * The id is resolved through the application's resources, so any string resource id works.
     */
    public static void show(int msgId, int dur, int drawableRes,
                            int gravity) {
        show(MyApp.getApp().getString(msgId), dur, drawableRes, gravity);
    }


    /**
     * The extra values are substituted as format arguments into the resource string.
     */
    public static void show(int msgId, int dur, int drawableRes,
                            int gravity, Object... value) {
        show(MyApp.getApp().getString(msgId, value), dur, drawableRes, gravity);
    }

    /**
     * Shared by all calls, and used only for the two-second repeat check.
     */
    private static String lastToast = "";
    private static long lastToastTime;

    @SuppressLint("InflateParams")
    public static void show(String toast, int dur, int drawableRes,
                            int gravity) {
        // Null or empty text shows nothing and leaves the repeat state unchanged.
        if (toast == null || toast.equalsIgnoreCase("")) {
            return;
        }
        long curtime = System.currentTimeMillis();
        // Repeats are matched ignoring case. For example, "Saved" shown at t=1000 ms suppresses
        // "saved" at t=2800 ms, but allows it at t=3100 ms.
        if (toast.equalsIgnoreCase(lastToast)
                && Math.abs(curtime - lastToastTime) <= 2000) {
            return;
        }
        View toastView = LayoutInflater.from(MyApp.getApp()).inflate(
                R.layout.view_toast, null);
        TextView tv_title = (TextView) toastView.findViewById(R.id.title_tv);
        tv_title.setText(toast);
        // 0 means no icon, and the icon view keeps whatever visibility the layout gives it.
        if (drawableRes != 0) {
            ((ImageView) toastView.findViewById(R.id.icon_iv))
                    .setImageResource(drawableRes);
            ((ImageView) toastView.findViewById(R.id.icon_iv))
                    .setVisibility(View.VISIBLE);
        }
        Toast toastmsg = new Toast(MyApp.getApp());
        toastmsg.setView(toastView);
        // Centred toasts get no offset, while any other gravity is moved 35 pixels along y.
        if (gravity == Gravity.CENTER) {
            toastmsg.setGravity(gravity, 0, 0);
        } else {
            toastmsg.setGravity(gravity, 0, 35);
        }
        // dur goes straight to Toast.setDuration, so the overloads passing 0 request
        // Toast.LENGTH_SHORT.
        toastmsg.setDuration(dur);
        toastmsg.show();
        // Recorded only after a toast is actually shown, so suppressed calls do not extend the
        // two-second window.
        lastToast = toast;
        lastToastTime = System.currentTimeMillis();
    }
}
