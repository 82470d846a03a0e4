package com.melreza.minicad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.eltalia.android.TeighaDwgJni;
import com.melreza.minicad.MyApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small shared helpers: double-click guard, measurement number formats, time strings, and the
 * usage counters that are kept in the "stat" preferences (key = counter number, value = count).
 */
public class CommonUtils {

    /** Usage counters. Each is bumped by its caller and then saved under its number in "stat". */
    public static int stat80;
    public static int stat81;
    public static int stat82;
    public static int cmd1702;
    public static int cmd1703;
    public static int cmd1704;
    public static int cmd11022;
    public static int cmd11023;
    public static int cmd11031;

    /** Two taps closer together than this count as one. */
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;

    /**
     * True when the previous call was less than half a second ago, so the second tap of a double
     * tap can be ignored.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && time >= lastClickTime && time - lastClickTime < DOUBLE_CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Saves a usage counter in the "stat" preferences under its number, where TJService picks it
     * up for upload.
     */
    public static void functionalStatistics(String key, int count) {
        SharedPreferences stat = MyApp.getContext().getSharedPreferences("stat", Context.MODE_PRIVATE);
        stat.edit().putInt(key, count).apply();
    }

    /**
     * The number with `accuracy` decimal places (0 to 4), e.g. strFormat(2, 3.14159) gives "3.14".
     * A negative accuracy means automatic: up to 4 places with trailing zeros dropped ("2.5",
     * "12"). The result is a plain number that Double.parseDouble reads back.
     */
    public static String strFormat(int accuracy, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        if (accuracy < 0) {
            String s = new BigDecimal(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            return "-0".equals(s) ? "0" : s;
        }
        return String.format(Locale.US, "%." + accuracy + "f", value);
    }

    /**
     * A measured length. With the length unit on (unit 0, the same code AreaView uses) the
     * drawing value in millimetres is shown in metres with "m"; with unit 1 the bare drawing value
     * is shown.
     */
    public static String dimLengthFormat(double dist, int accuracy, int unit) {
        if (unit != 1) {
            return strFormat(accuracy, dist / 1000) + "m";
        }
        return strFormat(accuracy, dist);
    }

    /**
     * As dimLengthFormat, for a length measured under a scale: the drawing value is first
     * multiplied by the scale factor.
     */
    public static String dimLengthFormat2(double dist, int accuracy, int unit, double proportion) {
        if (proportion <= 0) proportion = 1;
        return dimLengthFormat(dist * proportion, accuracy, unit);
    }

    /**
     * A measured area with the engine's current dimension settings (accuracy, unit and scale, as
     * the lengths on the same row use): square metres with "㎡" when the unit is on.
     */
    public static String dimAreaFormat(double area) {
        int accuracy = TeighaDwgJni.getDimLengthAccuracy();
        int unit = TeighaDwgJni.getDimLengthUnit();
        double proportion = TeighaDwgJni.getDimProportion();
        if (proportion <= 0) proportion = 1;
        area = area * proportion * proportion;
        if (unit != 1) {
            return strFormat(accuracy, area / (1000 * 1000)) + "㎡";
        }
        return strFormat(accuracy, area);
    }

    /**
     * Current time for display, e.g. "2024-05-01 09:30".
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Current time for file names, e.g. "20240501093005".
     */
    public static String getTimeString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
