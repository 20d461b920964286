/*
 * An immutable name and version pair that identifies an event's category. The public constructor
 * sets the version to -1, and only code in this package can choose another version.
 */
package com.elverel.telemetry.client;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * TelemetryEventCategory holds the information of the category of a TelemetryEvent.
 */
public final class TelemetryEventCategory {
    private final String name;
    private final int version;

    public TelemetryEventCategory(String name) {
        this(name, -1);
    }

    TelemetryEventCategory(String name, int version) {
        // A null or empty name throws IllegalArgumentException.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name));
        this.name = name;
        this.version = version;
    }

    int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For example, a category named "login" made with the public constructor prints "Category:
        // login, version: -1".
        return String.format("Category: %s, version: %d", name, version);
    }
}
