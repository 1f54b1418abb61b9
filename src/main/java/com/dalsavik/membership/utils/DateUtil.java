/*
 * Formats the current moment, or shifts a date string by days, with the Asia/Seoul time zone set
 * on the formatters. Each getter reads System.currentTimeMillis once and formats that one Date
 * through single-field SimpleDateFormat instances. The fields are joined as plain digit strings
 * with no separators. The two dayAdd methods parse a date, add days with Calendar and format it
 * back with the same pattern.
 */
package com.dalsavik.membership.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // 날짜 시간 //////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static String getToDay() {
        // One timestamp serves all three formatters, so year, month and day can't straddle
        // midnight between reads.
        long to = System.currentTimeMillis();
        Date date= new Date(to);
        SimpleDateFormat y = new SimpleDateFormat ("yyyy");
        SimpleDateFormat m = new SimpleDateFormat ("MM");
        SimpleDateFormat d = new SimpleDateFormat ("dd");


        // Fixes the fields to Seoul time whatever the device zone is; 23:30 UTC, for instance, is
        // already 08:30 of the next day in Seoul.
        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        y.setTimeZone(tz);
        m.setTimeZone(tz);
        d.setTimeZone(tz);

        String year = y.format(date);
        String mon = m.format(date);
        String day = d.format(date);

        StringBuffer sbuff = new StringBuffer("");
        sbuff.append(year).append(mon).append(day);

        // Eight zero-padded digits in yyyyMMdd form.
        return sbuff.toString();
    }

    /**
     * Fourteen digits, yyyyMMddHHmmss, on a 24-hour clock (HH).
     */
    public static String getYmdhms() {
        long to = System.currentTimeMillis();
        Date date= new Date(to);
        SimpleDateFormat y = new SimpleDateFormat ("yyyy");
        SimpleDateFormat m = new SimpleDateFormat ("MM");
        SimpleDateFormat d = new SimpleDateFormat ("dd");

        SimpleDateFormat h = new SimpleDateFormat ("HH");
        // Lowercase mm means minutes; the uppercase MM above means month.
        SimpleDateFormat n = new SimpleDateFormat ("mm");
        SimpleDateFormat s = new SimpleDateFormat ("ss");

        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        y.setTimeZone(tz);
        m.setTimeZone(tz);
        d.setTimeZone(tz);
        h.setTimeZone(tz);
        n.setTimeZone(tz);
        s.setTimeZone(tz);

        String year = y.format(date);
        String mon = m.format(date);
        String day = d.format(date);

        String hour = h.format(date);
        String minute = n.format(date);
        String second = s.format(date);

        StringBuffer sbuff = new StringBuffer("");
        sbuff.append(year).append(mon).append(day).append(hour).append(minute).append(second);

        return sbuff.toString();
    }

    /**
     * Twelve digits, yyyyMMddHHmm.
     */
    public static String getYmdhm() {
        long to = System.currentTimeMillis();
        Date date= new Date(to);
        SimpleDateFormat y = new SimpleDateFormat ("yyyy");
        SimpleDateFormat m = new SimpleDateFormat ("MM");
        SimpleDateFormat d = new SimpleDateFormat ("dd");

        SimpleDateFormat h = new SimpleDateFormat ("HH");
        SimpleDateFormat n = new SimpleDateFormat ("mm");

        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        y.setTimeZone(tz);
        m.setTimeZone(tz);
        d.setTimeZone(tz);
        h.setTimeZone(tz);
        n.setTimeZone(tz);

        String year = y.format(date);
        String mon = m.format(date);
        String day = d.format(date);

        String hour = h.format(date);
        String minute = n.format(date);

        StringBuffer sbuff = new StringBuffer("");
        sbuff.append(year).append(mon).append(day).append(hour).append(minute);

        return sbuff.toString();
    }

    /**
     * Six digits, HHmmss, with no separators.
     */
    public static String getHHmmss () {
        long to = System.currentTimeMillis();
        Date date= new Date(to);
        SimpleDateFormat h = new SimpleDateFormat ("HH");
        SimpleDateFormat n = new SimpleDateFormat ("mm");
        SimpleDateFormat s = new SimpleDateFormat ("ss");

        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        h.setTimeZone(tz);
        n.setTimeZone(tz);

        String hour = h.format(date);
        String minute = n.format(date);
        String second = s.format(date);

        StringBuffer sbuff = new StringBuffer("");
        sbuff.append(hour).append(minute).append(second);

        return sbuff.toString();
    }

    /**
     * Puts gubun between hour and minute, so ":" gives a result like "14:05".
     */
    public static String getCurrentTime(String gubun) {
        long to = System.currentTimeMillis();
        Date date= new Date(to);

        SimpleDateFormat h = new SimpleDateFormat ("HH");
        SimpleDateFormat n = new SimpleDateFormat ("mm");

        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");

        h.setTimeZone(tz);
        n.setTimeZone(tz);

        String hour = h.format(date);
        String minute = n.format(date);

        StringBuffer sbuff = new StringBuffer("");
        sbuff.append(hour).append(gubun).append(minute);

        return sbuff.toString();
    }

    /**
     * Parses datetime as yyyy.MM.dd, moves it by day days (a negative value goes back) and formats
     * it with the same pattern. Parsing is lenient by default, so an out-of-range month or day
     * rolls over instead of failing.
     */
    public static String dayAdd(String datetime, int day){
        String pattern = "yyyy.MM.dd";
        java.text.DateFormat df = new java.text.SimpleDateFormat(pattern);
        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
        df.setTimeZone(tz);
        Date today = null;

        try {
            today = df.parse(datetime);

            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            // Adding to DAY_OF_YEAR carries into month and year, so crossing a month or year end
            // needs no special case.
            cal.add(Calendar.DAY_OF_YEAR, day);

            today = cal.getTime();

            return df.format(today);
        } catch (ParseException e) {
            e.printStackTrace();

            // Input that can't be parsed returns null, so callers must handle a null result.
            return null;
        }
    }

    /**
     * Same as dayAdd but with the compact yyyyMMdd pattern, which is the form getToDay returns.
     */
    public static String dayAdd2(String datetime, int day){
        String pattern = "yyyyMMdd";
        java.text.DateFormat df = new java.text.SimpleDateFormat(pattern);
        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
        df.setTimeZone(tz);
        Date today = null;

        try {
            today = df.parse(datetime);

            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            cal.add(Calendar.DAY_OF_YEAR, day);

            today = cal.getTime();

            return df.format(today);
        } catch (ParseException e) {
            e.printStackTrace();

            return null;
        }
    }
}
