/*
 * Holds one volatile flag, which init sets and reset clears, so the change is visible to every
 * thread.
 */
package com.vallalor.loom.execution.engine;

/**
 * The engine's analyzers, set up once when the program starts and dropped when it stops.
 */
public final class AnalyzerRegistry {
    private static volatile boolean initialized;

    private AnalyzerRegistry() {
    }

    public static void init() {
        initialized = true;
    }

    public static void reset() {
        initialized = false;
    }
}
