/*
 * Formats the current time with SimpleDateFormat in the default time zone and parses the same full
 * pattern back into a millisecond timestamp.
 */
package com.talnovex.tqny.Tools.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 当前时间相关
 */
public class CurrentTime {

    /**
     * 当前时间, "yyyy-MM-dd HH:mm:ss"
     */
    public String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 当前小时, 纯数字 0~23
     */
    public String getCurrentHour() {
        // Pattern H has no zero padding, so nine in the morning gives "9", not "09".
        return new SimpleDateFormat("H").format(new Date());
    }

    /**
     * 当前分钟, 纯数字 0~59
     */
    public String getCurrentMinute() {
        return new SimpleDateFormat("m").format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒时间戳, 其后多余的字符(如".0")忽略
     */
    public long dateToStamp(String time) throws ParseException {
        // Throws ParseException when the start of the text does not match the pattern.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }
}
