/*
 * Reads the default on every call, so a TimeZone.setDefault elsewhere in the process changes later
 * results.
 */
package com.vallalor.loom.common;

import java.util.TimeZone;

/**
 * The time zone of the machine the program runs on (the JVM's default, which the user.timezone
 * system property sets), used for the timestamps the system puts into flow runs.
 */
public final class SystemTimeZone {

    private SystemTimeZone() {
    }

    public static TimeZone getSystemTimeZone() {
        return TimeZone.getDefault();
    }
}
