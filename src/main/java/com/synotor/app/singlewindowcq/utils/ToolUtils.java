/*
 * Stateless static helpers for dates, blank strings, randomness, package info and streams. Every
 * date-returning method formats through day(), so each gives yyyy-MM-dd in the default time zone.
 * The week helpers count Monday as the first day, whatever the locale uses.
 */
package com.synotor.app.singlewindowcq.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 常用工具
 */
public class ToolUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from 1 for Sunday to 7
     * for Saturday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static boolean isNullOrEmpty(String s) {
        // Whitespace-only strings count as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth() {
        // Calendar.MONTH is zero-based, so January gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 今天是星期几
     */
    public static String getWeekByDate() {
        return WEEKS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 0 到 max-1 的随机数
     */
    public static int getRandom(int max) {
        // Random.nextInt throws IllegalArgumentException when max is zero or negative.
        return new Random().nextInt(max);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package falls back to an empty string.
            return "";
        }
    }

    /**
     * 所在周的周一，time 形如 yyyy-MM-dd HH:mm:ss
     */
    public static String getFirstOfWeek(String time) throws ParseException {
        return weekDay(time, 0);
    }

    /**
     * 所在周的周日
     */
    public static String getLastOfWeek(String time) throws ParseException {
        return weekDay(time, 6);
    }

    private static String weekDay(String time, int offset) throws ParseException {
        Calendar c = Calendar.getInstance();
        // The text must match the whole pattern, or ParseException is thrown; the time of day is
        // parsed but dropped when formatting.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday: Monday (2) gives 0, Wednesday (4) gives
        // 2, Sunday (1) gives 6. Stepping back that far lands on Monday, then offset 0 or 6 picks
        // that week's Monday or Sunday.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) + offset);
        return day(c.getTime());
    }

    public static String getFirstOfMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return day(c.getTime());
    }

    public static String getLastOfMonth() {
        Calendar c = Calendar.getInstance();
        // getActualMaximum gives the real month length, from 28 to 31.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(c.getTime());
    }

    /**
     * start 到 end（yyyy-MM-dd）之间随机取至多 4 个不同日期，按先后以逗号连接
     */
    public static String randomDate(String start, String end) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long first = format.parse(start).getTime();
        // Inclusive day count: a start and end 9 days apart give 10. An end before the start gives
        // zero or less, so there are no offsets and the result is empty.
        int days = (int) ((format.parse(end).getTime() - first) / 86400000L) + 1;
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            offsets.add(i);
        }
        Collections.shuffle(offsets);
        // Shuffling and taking the head picks distinct days, and sorting restores date order; with
        // 3 days in range, all 3 are returned.
        List<Integer> picked = new ArrayList<>(offsets.subList(0, Math.min(4, days)));
        Collections.sort(picked);
        StringBuilder sb = new StringBuilder();
        for (int offset : picked) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(first);
            c.add(Calendar.DAY_OF_MONTH, offset);
            sb.append(sb.length() > 0 ? "," : "").append(format.format(c.getTime()));
        }
        return sb.toString();
    }

    /**
     * 把 in 读到完，全部写入 out
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop; neither stream is closed here.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
