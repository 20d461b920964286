/*
 * Holds the settings for defined-interval binning: an ordered list of boundary values, whether a
 * nulls bin is reported, and whether the first and last boundaries are themselves inside the bins.
 * Each setter returns the same instance, so settings can be chained on one object.
 */
package com.vallalor.loom.analyzers.queryBinners.definedInterval;

import java.util.List;

public class DefinedBinIntervals {
    /**
     * These are boundary values, not bins: n values describe n-1 adjacent bins, and the query
     * generator converts each value with the column's type.
     */
    private List<Object> binIntervals;
    private boolean includeNulls;
    private boolean isEndValueOfLastBinInclusive;
    private boolean isStartValueOfFirstBinInclusive;

    public List<Object> getBinIntervals() {
        return binIntervals;
    }

    public DefinedBinIntervals setBinIntervals(List<Object> binIntervals) {
        this.binIntervals = binIntervals;
        return this;
    }

    public boolean isIncludeNulls() {
        return includeNulls;
    }

    public DefinedBinIntervals setIncludeNulls(boolean includeNulls) {
        this.includeNulls = includeNulls;
        return this;
    }

    public boolean isEndValueOfLastBinInclusive() {
        return isEndValueOfLastBinInclusive;
    }

    public DefinedBinIntervals setIsEndValueOfLastBinInclusive(boolean isEndValueOfLastBinInclusive) {
        this.isEndValueOfLastBinInclusive = isEndValueOfLastBinInclusive;
        return this;
    }

    public boolean isStartValueOfFirstBinInclusive() {
        return isStartValueOfFirstBinInclusive;
    }

    public DefinedBinIntervals setIsStartValueOfFirstBinInclusive(boolean isStartValueOfFirstBinInclusive) {
        this.isStartValueOfFirstBinInclusive = isStartValueOfFirstBinInclusive;
        return this;
    }
}
