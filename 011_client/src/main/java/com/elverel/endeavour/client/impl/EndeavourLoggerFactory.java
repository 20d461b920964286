/*
 * Static gateway to SLF4J: each logger is named after the class passed in, and this class cannot
 * be instantiated.
 */
package com.elverel.endeavour.client.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one place the Endeavour client takes its loggers from.
 */
public final class EndeavourLoggerFactory {
    private EndeavourLoggerFactory() {
    }

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
