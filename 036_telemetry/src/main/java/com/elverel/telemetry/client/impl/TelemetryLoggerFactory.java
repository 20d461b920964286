/*
 * Hands out SLF4J loggers named after the given class. The class has only static members and can't
 * be instantiated.
 */
package com.elverel.telemetry.client.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one place the telemetry client takes its loggers from.
 */
public final class TelemetryLoggerFactory {
    private TelemetryLoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
