package com.vallalor.loom.lang.api.logicalmodel;

/** Why an entity is materialized: as a flow output, or as a cache of a node's results. */
public enum MaterializationLevel {
    output,
    cache
}
