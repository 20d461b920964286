/*
 * Holds the engine API and a session refresher in two static volatile fields, so every thread sees
 * the latest value that was set. getInstance throws until setInstance has been called, while
 * getIRefreshSession simply returns whatever is set, which may be null.
 */
package com.vallalor.loom.nativeApi;

import com.vallalor.loom.common.FlowEditSession;

/**
 * The one native data engine API of the program. The part that starts the engine sets it; the
 * flow language and runtime reach the engine through it.
 */
public final class NativeApiSingleton {
    /**
     * getInstance reads this field once into a local variable, so its null check and its return
     * both see the same value even if another thread sets it in between.
     */
    private static volatile INativeApi instance;
    private static volatile IRefreshSession refreshSession;

    /** Starts a new engine session for a flow edit session whose engine session was lost. */
    public interface IRefreshSession {
        void refresh(FlowEditSession session);
    }

    public NativeApiSingleton() {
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

    /** Set by the flow editor, which owns the flow edit sessions; none elsewhere. */
    public static void setIRefreshSessionOnInstance(IRefreshSession refresher) {
        refreshSession = refresher;
    }

    /**
     * Returns null when no refresher has been set, unlike getInstance, which throws in that case.
     */
    public static IRefreshSession getIRefreshSession() {
        return refreshSession;
    }
}
