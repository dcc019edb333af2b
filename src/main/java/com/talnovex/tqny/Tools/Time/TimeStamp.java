/*
 * Returns the current Unix time as a decimal string, either in milliseconds or in whole seconds
 * truncated by integer division.
 */
package com.talnovex.tqny.Tools.Time;

/**
 * 时间戳
 */
public class TimeStamp {

    /**
     * 毫秒时间戳
     */
    public String getMilliSecTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 秒时间戳
     */
    public String getSecTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
