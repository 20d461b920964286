/*
 * Names the optional behaviours a task can request. Each one is bound to the text name that task
 * descriptors look up.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

import java.util.Optional;

public enum Flag {
    UNIQUE_COLUMNS_SUGGESTION("run unique columns");

    private final String name;

    Flag(final String name) {
        this.name = name;
    }

    /**
     * Matching is exact and case-sensitive. A name with no match, or a null name, yields an empty
     * Optional.
     */
    public static Optional<Flag> fromString(final String name) {
        for (final Flag flag : Flag.values()) {
            if (flag.name.equals(name)) {
                return Optional.of(flag);
            }
        }
        return Optional.empty();
    }
}
