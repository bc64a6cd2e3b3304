/*
 * Pads one-digit values with a leading zero, e.g. 7 gives "07" and 12 gives "12".
 */
package com.synotor.app.singlewindowcq.utils;

/**
 * 日期格式
 */
public class DateUtils {
    /**
     * 个位数前补零
     */
    public static String fillZero(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
