/*
 * Holds program-wide constants, such as an immutable Guava set of connector class names whose
 * contains checks are exact and case-sensitive.
 */
package com.vallalor.loom.utils;

import com.google.common.collect.ImmutableSet;

public final class Constants {
    /**
     * Connector classes whose warehouses, databases and schemas are listed through a remote web
     * API; connecting to one does not list them at once.
     */
    public static final ImmutableSet<String> SLOW_METADATA_CONNECTORS = ImmutableSet.of("salesforce", "google-bigquery");

    private Constants() {
    }
}
