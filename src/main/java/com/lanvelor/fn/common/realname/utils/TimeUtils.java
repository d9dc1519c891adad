/*
 * Converts epoch timestamps to Date values and date strings and back. getData normalises seconds
 * to milliseconds for the formatting helpers. All formatters use the default locale and time zone.
 */
package com.lanvelor.fn.common.realname.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    private static final String DATE_TO_SECOND_FORMATE = "yyyy-MM-dd HH:mm";
    private static final String DATE_TO_DAY_FORMAT = "yyyy-MM-dd ";

    /**
     * Example: 1,600,000,000 is below the limit, so it is multiplied to 1,600,000,000,000 ms.
     */
    public static Date getData(long currentTime) {
        // values below 1e10 are taken as seconds
        if(currentTime < 10000000000f){
            currentTime = currentTime * 1000;
        }
        return new Date(currentTime);
    }

    /**
     * Because the pattern ends in a space, the result carries a trailing space after the day.
     */
    public static String getDateString(long currentTime) {
        Date mNow = getData(currentTime);
        String currrentDate = getStringToday(mNow, DATE_TO_DAY_FORMAT);
        return currrentDate;
    }

    public static String getTimeToString(long currentTime) {
        Date mNow = getData(currentTime);
        String currrentDate = getStringToday(mNow, DATE_TO_SECOND_FORMATE);
        return currrentDate;
    }

    public static Date strToDateMinute(String strDate) {
        return strToDate(strDate,DATE_TO_SECOND_FORMATE);
    }

    /**
     * Uses the ParsePosition overload, which returns null instead of throwing when the text does
     * not match the pattern.
     */
    public static Date strToDate(String strDate, String dateToForMate) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateToForMate);
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    public static String getStringToday(Date currentTime, String dateToForMate) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateToForMate);
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Compares calendar days in the default time zone, so 23:59 and 00:01 of the next day give
     * false.
     */
    public static boolean isSameDay(Date date, Date other) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String a = sdf.format(date);
        String b = sdf.format(other);
        return a.equals(b);
    }

    /**
     * Integer division truncates toward zero. Example: 36 hours apart gives 1, and a reversed
     * order gives -1.
     */
    public static long getTwoDay(long sj1, long sj2) {
        long day = 0;
        try {
            day = (sj2 - sj1) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
        }
        return day;
    }

    public static boolean checkCurTimeValid(long cut) {
        return cut > 0;
    }
}
