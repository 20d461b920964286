package com.vallalor.loom.lang.backend;

/**
 * Provides the temporary database in which the plans materialize the flow's nodes (local data
 * engine or its sidecar); the materialization manager is built with one.
 */
public interface TempDbProvider {
}
