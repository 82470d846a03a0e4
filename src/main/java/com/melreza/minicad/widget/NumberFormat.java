package com.melreza.minicad.widget;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格格式化
 * A price is shown with at most two decimals and without trailing zeros: 30.0 gives "30",
 * 8.333 gives "8.33", 12.5 gives "12.5".
 */
public class NumberFormat {

    /**
     * @param price the amount
     * @param unit  text put after the number, e.g. "元/月"; null adds nothing
     */
    public static String formatSpecialPrice(double price, String unit) {
        return formatSpecialPrice(price, null, unit);
    }

    /**
     * @param prefix text put before the number, e.g. "¥"; null adds nothing
     * @param unit   text put after the number; null adds nothing
     */
    public static String formatSpecialPrice(double price, String prefix, String unit) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        sb.append(formatNumber(price));
        if (unit != null) {
            sb.append(unit);
        }
        return sb.toString();
    }

    /**
     * The plan's current price as a bare number.
     */
    public static String formatNewPrice(double price) {
        return formatNumber(price);
    }

    private static String formatNumber(double price) {
        BigDecimal value = new BigDecimal(Double.toString(price)).setScale(2, RoundingMode.HALF_UP);
        value = value.stripTrailingZeros();
        if (value.scale() < 0) {
            value = value.setScale(0);
        }
        return value.toPlainString();
    }
}
