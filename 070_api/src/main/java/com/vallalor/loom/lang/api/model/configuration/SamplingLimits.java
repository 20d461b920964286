/*
 * Holds the row cap for input samples while a flow is edited. getDefault builds a new instance
 * with the stock cap each time it is called.
 */
package com.vallalor.loom.lang.api.model.configuration;

/**
 * The most rows an input reads while a flow is edited (its sample).
 */
public class SamplingLimits {
    /**
     * The cap getDefault uses: 1,048,576 rows.
     */
    public static final long DEFAULT_SAMPLING_MAX_ROW_LIMIT = 1_048_576L;

    /**
     * The constructor checks nothing, so zero or negative values are stored as given.
     */
    private final long samplingMaxRowLimit;

    public SamplingLimits(long samplingMaxRowLimit) {
        this.samplingMaxRowLimit = samplingMaxRowLimit;
    }

    public static SamplingLimits getDefault() {
        return new SamplingLimits(DEFAULT_SAMPLING_MAX_ROW_LIMIT);
    }

    public long getSamplingMaxRowLimit() {
        return samplingMaxRowLimit;
    }
}
