/*
 * Returns the current epoch time in milliseconds as a decimal string.
 */
package com.dalvovex.kuku.util;

public class TimeUtil {
    public static String getTimestamp(){
        return String.valueOf(System.currentTimeMillis());
    }
}
