/*
 * Declares the store of per-run statuses that the runtime reads, writes under an etag check, edits
 * and lists. An etag-checked put returns false when another writer's status has replaced the one
 * that was read.
 */
package com.vallalor.loom.rest.runtime;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.rest.api.Status;

import java.util.UUID;

/**
 * Store of flow run statuses by run id. {@link #put} writes only when the stored status still has
 * the etag the writer read, so concurrent writers do not overwrite each other's changes.
 */
public interface StatusMap {
    FlowStatus get(UUID flowUuid);

    /**
     * Stores the status unless the stored one carries an etag other than {@code currentEtag}.
     *
     * @return false when the stored status changed since it was read
     */
    boolean put(UUID flowUuid, FlowStatus status, UUID currentEtag);

    void remove(UUID flowUuid);

    int size();

    /** Replaces the latest status of a stored run; unknown ids are ignored. */
    void updateStatus(UUID flowUuid, Status newStatus);

    /**
     * Gives only each run's latest status, without its schema or timings.
     */
    ImmutableMap<UUID, Status> getAllStatus();

    void clear();
}
