/*
 * Base of the incremental-read settings, holding one immutable apply flag. Subclasses add their
 * own data and return a changed copy from setShouldApplyIncremental instead of changing
 * themselves.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * Incremental refresh of an input: when it applies, only new rows are read.
 */
public abstract class IncrementalConfig {
    private final boolean shouldApplyIncremental;

    protected IncrementalConfig(boolean shouldApplyIncremental) {
        this.shouldApplyIncremental = shouldApplyIncremental;
    }

    public boolean getShouldApplyIncremental() {
        return shouldApplyIncremental;
    }

    /** A copy with the flag set; the config itself is not changed. */
    public abstract IncrementalConfig setShouldApplyIncremental(boolean shouldApplyIncremental);
}
