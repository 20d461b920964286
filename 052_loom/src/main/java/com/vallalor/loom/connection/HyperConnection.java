package com.vallalor.loom.connection;

/**
 * Connections to Hyper databases. The program says once at start whether its Hyper storage is
 * transient (a SaaS flow editor) or kept.
 */
public class HyperConnection {

    private static volatile boolean transientStorage;

    public static void useTransient(boolean useTransient) {
        transientStorage = useTransient;
    }
}
