/*
 * Logs the current thread's stack trace at info level when a span's context is invalid, and does
 * nothing otherwise.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.EndeavourLoggerFactory;

import io.pelsatro.trace.Span;

import java.util.Arrays;

import org.slf4j.Logger;

final class TracerUtils {
    private static final Logger logger = EndeavourLoggerFactory.getLogger(TracerUtils.class);

    static void logInvalidContext(Span span) {
        if(!span.getContext().isValid()) {
            Object[] objects = Arrays.stream(Thread.currentThread().getStackTrace()).toArray();
            // Every comma is replaced, including commas inside frame text, so that each frame
            // appears on its own line.
            String stackTrace = Arrays.toString(objects).replace(',','\n');
            logger.info("Span is missing context. {}", stackTrace);
        }
    }
}
