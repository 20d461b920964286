/*
 * Holds Arrow batches in a static map from request id to a list, so several threads can add
 * batches for one request and they are all closed together later. closeVSR empties the whole map
 * and closes the batches of every request, not just one.
 */
package com.vallalor.loom.lang.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.arrow.vector.VectorSchemaRoot;

/**
 * Keeps the Arrow batches that analyzers read their column providers from, by request id, so the
 * batches stay open while the providers are in use; closeVSR closes and forgets all of them.
 */
public final class ArrowManager {
    private static final Map<String, List<VectorSchemaRoot>> VSR_MAP = new ConcurrentHashMap<>();

    private ArrowManager() {
    }

    /** A batch read outside a request (no request id) is kept under the empty id. */
    public static void addVSRToMap(String requestId, VectorSchemaRoot vectorSchemaRoot) {
        // computeIfAbsent on the concurrent map creates at most one list per id, and the list is
        // synchronized because several threads may add to it.
        VSR_MAP.computeIfAbsent(requestId == null ? "" : requestId, id -> Collections.synchronizedList(new ArrayList<>()))
            .add(vectorSchemaRoot);
    }

    public static void closeVSR() {
        // Iterates over a snapshot of the keys, so entries removed along the way do not disturb
        // the loop.
        for (String requestId : new ArrayList<>(VSR_MAP.keySet())) {
            // Removing first means a later add for the same id starts a new list instead of
            // joining batches that are being closed.
            List<VectorSchemaRoot> roots = VSR_MAP.remove(requestId);
            if (roots != null) {
                // Iterating a synchronized list requires holding its lock, which keeps concurrent
                // adds out while the batches close.
                synchronized (roots) {
                    roots.forEach(VectorSchemaRoot::close);
                }
            }
        }
    }
}
