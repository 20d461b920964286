package com.vallalor.loom.nativeApi;

/**
 * The one native data engine API of the program. The part that starts the engine sets it; the
 * flow language and runtime reach the engine through it.
 */
public final class NativeApiSingleton {
    private static volatile INativeApi instance;

    private NativeApiSingleton() {
    }

    public static INativeApi getInstance() {
        INativeApi api = instance;
        if (api == null) {
            throw new IllegalStateException("The native data engine API has not been started");
        }
        return api;
    }

    public static void setInstance(INativeApi api) {
        instance = api;
    }
}
