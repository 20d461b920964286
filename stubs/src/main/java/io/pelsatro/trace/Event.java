package io.pelsatro.trace;

import io.pelsatro.common.Attributes;

/**
 * STAND-IN (Endeavour's tracing API): a named event with attributes.
 */
public interface Event {
    String getName();

    Attributes getAttributes();
}
