/*
 * Stores analysed logical models per node hash, separately for each edit session, so that
 * remove(session) can clear a session at once.
 */
package com.vallalor.loom.cache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

/**
 * The logical models (analysed entities) of a session's nodes, by node hash, so a later analysis
 * of a node whose data is materialized can start from its entity.
 */
public interface EntityCache {
    /** The model stored for the node hash in the session, or null. */
    LogicalModel get(String hash, FlowEditSession flowEditSession);

    /**
     * This replaces any model already stored for the same hash in the session.
     */
    void set(String hash, LogicalModel logicalModel, FlowEditSession flowEditSession);

    /**
     * Removing a hash the session does not hold does nothing.
     */
    void remove(String hash, FlowEditSession flowEditSession);

    /** Removes all of the session's models. */
    void remove(FlowEditSession flowEditSession);
}
