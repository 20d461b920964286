/*
 * Builds a new MaestroSemanticService on every call and reads a volatile flag at that moment to
 * decide whether the service gets the process-wide ConcurrentHashMap of data role values or none.
 * setDataRoleCacheEnabled(false) and shutdown both empty that map.
 */
package com.vallalor.loom.semanticservice;

import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the semantic service for a session's server adaptor. With the data role cache on, the
 * values of each data role are read once and shared by every service until shutdown.
 */
public final class MaestroSemanticServiceFactory {
    private static final Map<String, Map<String, Set<String>>> DOMAIN_VALUES_CACHE = new ConcurrentHashMap<>();
    private static volatile boolean dataRoleCacheEnabled;

    private MaestroSemanticServiceFactory() {
    }

    public static MaestroSemanticService getMaestroSemanticService(VizportalAdaptor vizportalAdaptor) {
        // A service keeps the map it was given, so turning the cache off later clears the entries
        // but does not detach services built before.
        return new MaestroSemanticService(vizportalAdaptor, dataRoleCacheEnabled ? DOMAIN_VALUES_CACHE : null);
    }

    public static void setDataRoleCacheEnabled(boolean enabled) {
        dataRoleCacheEnabled = enabled;
        if (!enabled) {
            DOMAIN_VALUES_CACHE.clear();
        }
    }

    /** Drops the cached data role values. */
    public static void shutdown() {
        DOMAIN_VALUES_CACHE.clear();
    }
}
