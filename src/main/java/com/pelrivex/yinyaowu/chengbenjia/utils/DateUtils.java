package com.pelrivex.yinyaowu.chengbenjia.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Money and time text. The time helpers take Unix seconds as text; text that is not a number
 * (e.g. a birthday already sent as "1990-01-01") comes back unchanged, and null gives "".
 */
public class DateUtils {

    /** 金额保留两位小数，如 12.5 → "12.50" */
    public static String convert(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 秒级时间戳 → yyyy-MM-dd  HH:mm:ss */
    public static String times1(String time) {
        return format(time, "yyyy-MM-dd  HH:mm:ss");
    }

    /** 秒级时间戳 → yyyy-MM-dd */
    public static String times2(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** 秒级时间戳 → yyyy-MM-dd HH:mm */
    public static String times3(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** 时间戳转日期 */
    public static String timeCzToDate(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        try {
            long s = Long.parseLong(time.trim());
            return new SimpleDateFormat(pattern).format(new Date(s * 1000L));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** 今天加 day 天的日期 yyyy-MM-dd */
    public static String GetDateAdd(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** 手机号：1 开头的 11 位数字 */
    public static boolean isMoblie(String strphone) {
        return strphone != null && Pattern.matches("[1]\\d{10}", strphone);
    }
}
