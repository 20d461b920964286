package io.pelsatro.context;

/**
 * STAND-IN (Endeavour's tracing API): ends what was made current when it was opened.
 */
public interface Scope extends AutoCloseable {
    @Override
    void close();
}
