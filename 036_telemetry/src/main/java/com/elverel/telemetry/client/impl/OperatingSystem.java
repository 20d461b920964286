/*
 * Works out the operating system name and its major.minor version once, on first use, and caches
 * both in a single memoized instance read by two static getters. The name comes from SystemUtils
 * flags checked in the order windows, linux, mac, falling back to unknown.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;

public class OperatingSystem {

    private static final Logger logger = TelemetryLoggerFactory.getLogger(OperatingSystem.class);

    private final String name;
    private final String version;

    // lazy initialized thread safe instance
    private static final Supplier<OperatingSystem> osSupplier = Suppliers.memoize(new Supplier<OperatingSystem>() {
        @Override
        public OperatingSystem get() {
            // Both values are computed together inside the memoized supplier, so detection runs at
            // most once.
            return new OperatingSystem(computeOsName(), computeOsVersion());
        }
    });

    private OperatingSystem(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static String getOsName() {
        return osSupplier.get().name;
    }

    public static String getOsVersion() {
        return osSupplier.get().version;
    }

    private static String computeOsName() {
        if (SystemUtils.IS_OS_WINDOWS) {
            return "win";
        } else if (SystemUtils.IS_OS_LINUX) {
            return "linux";
        } else if (SystemUtils.IS_OS_MAC) {
            return "mac";
        }

        return "unknown";
    }

    private static String computeOsVersion() {
        // Splits os.version on dots and keeps the first two parts: 5.15.0-91 gives 5.15, and 6
        // gives 6.0 because a missing part becomes 0.
        String[] ver = getSystemProperty("os.version").split("\\.");
        return String.format("%s.%s", getVersionNumber(ver, 0), getVersionNumber(ver, 1));
    }

    private static String getVersionNumber(String[] version, int index) {
        return version.length > index ? version[index] : "0";
    }

    private static String getSystemProperty(String key) {
        String value = "";
        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {
            // On a SecurityException the method logs a warning and returns the initial value
            // instead of throwing.
            logger.warn("Cannot access system property {} ", key, e.getMessage());
        }

        return value;
    }
}
