package io.pelsatro.context.propagation;

/**
 * STAND-IN (Endeavour's tracing API): the format a trace context travels in.
 */
public interface ContextPropagators {
    HttpTextFormat getHttpTextFormat();
}
