package com.pelnotec.xinstall.sdk.util;

public class TimeUtil {

    /** The time in milliseconds that lies the given seconds from now. */
    public static long getFutureTime(long seconds) {
        return System.currentTimeMillis() + seconds * 1000;
    }
}
