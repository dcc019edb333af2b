/*
 * Computes calendar boundaries in the device's default time zone: the Monday-to-Sunday week around
 * now, the current year and month, the first and last day of a given month as yyyy-MM-dd, and a
 * date label from a seconds timestamp.
 */
package com.talnovex.tqny.Tools.Date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 当前日期相关
 */
public class CurrentDate {

    /**
     * 本周开始时间: 周一 00:00:00.000
     */
    public Date getBeginDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日算作一周的最后一天
        calendar.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 本周结束时间: 周日 23:59:59.999
     */
    public Date getEndDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getBeginDayOfWeek());
        // The end is derived from the week start instead of being set field by field, so Calendar
        // handles month and year rollover.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份, 1~12
     */
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 某月第一天, "yyyy-MM-dd"(调用方再拼接时间)
     */
    public String getFirstDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and date fields, so the result is midnight and no
        // leftover field shifts the date.
        calendar.clear();
        // The month argument is 1-based; Calendar months are 0-based.
        calendar.set(year, month - 1, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 某月最后一天, "yyyy-MM-dd"
     */
    public String getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum depends on the year and month: February gives 28 or 29 depending on
        // leap years, and April gives 30.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * 秒级时间戳转日期, "yyyy年MM月dd日"
     */
    public String getDate(long seconds) {
        // seconds * 1000 is computed as a long, so large timestamps do not overflow int.
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(seconds * 1000));
    }
}
