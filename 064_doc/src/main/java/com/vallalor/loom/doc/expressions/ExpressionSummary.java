/*
 * Holds four boolean results from scanning one expression (LOD, analytics, analytics within IF or
 * CASE, spatial calcs); the fields are private with no setters, so the values are fixed at
 * construction.
 */
package com.vallalor.loom.doc.expressions;

public class ExpressionSummary {
    private boolean hasLod = false;
    private boolean hasAnalytics = false;
    private boolean hasAnalyticsWithinIfOrCase = false;
    private boolean hasSpatialCalcs = false;

    public boolean getHasLod() {
        return this.hasLod;
    }

    public boolean getHasAnalytics() {
        return this.hasAnalytics;
    }

    public boolean getHasAnalyticsWithinIfOrCase() {
        return this.hasAnalyticsWithinIfOrCase;
    }

    public boolean getHasSpatialCalcs() {
        return this.hasSpatialCalcs;
    }

    /**
     * Arguments are positional in the same order as the fields, so swapping two booleans still
     * compiles.
     */
    public ExpressionSummary(
            boolean hasLod,
            boolean hasAnalytics,
            boolean hasAnalyticsWithinIfOrCase,
            boolean hasSpatialCalcs) {
        this.hasLod = hasLod;
        this.hasAnalytics = hasAnalytics;
        this.hasAnalyticsWithinIfOrCase = hasAnalyticsWithinIfOrCase;
        this.hasSpatialCalcs = hasSpatialCalcs;
    }
}
