/*
 * Converts Endeavour API values (span kinds, statuses, attribute sets, spans) into the matching
 * implementation types so the wrappers can delegate to the implementation. Status codes are paired
 * by numeric value through a map built once in the static initializer. Span kinds map case by
 * case, with INTERNAL as the fallback. The two unwrapping helpers return the wrapped
 * implementation object, or null when the argument is not the expected wrapper.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.EndeavourLoggerFactory;

import io.pelsatro.trace.Status;
import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.trace.Span;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Contains conversion utilities from classes of Endeavour to OpenTelemetry.
 */
final class ApiEndeavourToOpenTelemetry {

    /**
     * Must stay above the static initializer, since static fields and blocks run in text order and
     * the block logs through this logger.
     */
    private final static Logger logger = EndeavourLoggerFactory.getLogger(ApiEndeavourToOpenTelemetry.class);

    /**
     * A null kind throws NullPointerException from the switch before any case is tested.
     */
    static Span.Kind from(io.pelsatro.trace.Span.Kind spanKind) {
        switch (spanKind) {
        case CLIENT:
            return Span.Kind.CLIENT;
        case SERVER:
            return Span.Kind.SERVER;
        case CONSUMER:
            return Span.Kind.CONSUMER;
        case PRODUCER:
            return Span.Kind.PRODUCER;

        /*
         * If the ApiEndeavour span kind is not supported, force it to be INTERNAL
         */
        default:
            return Span.Kind.INTERNAL;
        }
    }

    /**
     * Keyed by API code and filled only by the static block below; API codes with no
     * implementation counterpart are absent and fall back to UNAVAILABLE in from(Status).
     */
    private static Map<Status.CanonicalCode, io.opentelemetryimpl.trace.Status.CanonicalCode> codeMapping = new HashMap<>();

    static {
        // Indexes API codes by numeric value, so an implementation code reporting 5 pairs with
        // whichever API code reports 5; if two API codes shared a value, the later put would win.
        Map<Integer, Status.CanonicalCode> m = new HashMap<>();
        Arrays.asList(Status.CanonicalCode.values()).forEach(v -> m.put(v.value(), v));
        Arrays.asList(io.opentelemetryimpl.trace.Status.CanonicalCode.values()).forEach(v -> {
            Status.CanonicalCode c = m.get(v.value());
            if (c != null) {
                codeMapping.put(c, v);
            } else {
                // Logged only for implementation codes that lack an API counterpart; API codes
                // without an implementation counterpart are skipped silently.
                logger.error("cannot find mapping for canonical code {}", v.toString());
            }
        });
    };

    static io.opentelemetryimpl.trace.Status from(Status status) {
        // A null status throws NullPointerException here, before the lookup.
        io.opentelemetryimpl.trace.Status.CanonicalCode cc = codeMapping.get(status.getCanonicalCode());
        if (cc == null) {
            // use UNAVAILABLE as default code
            cc = io.opentelemetryimpl.trace.Status.CanonicalCode.UNAVAILABLE;
        }
        return cc.toStatus().withDescription(status.getDescription());
    }

    /**
     * The instanceof test fails only for null, so null in gives null out; otherwise getImpl must
     * return an implementation Attributes or the cast throws ClassCastException.
     */
    static Attributes from(io.pelsatro.common.Attributes attributes) {
        if (attributes instanceof io.pelsatro.common.Attributes) {
            return (Attributes) attributes.getImpl();
        }
        return null;
    }

    /**
     * A span not wrapped by ESpan, including null, yields null rather than an exception.
     */
    static io.opentelemetryimpl.trace.Span from(io.pelsatro.trace.Span span) {
        if (span instanceof ESpan) {
            return ((ESpan) span).getImpl();
        }
        return null;
    }
}
