/*
 * A three-valued sampling flag, with a conversion to a nullable Boolean and a merge that keeps
 * Sampled once it is reached.
 */
package com.vallalor.loom.rest.api;

/**
 * Whether a run's results come from a sample of the data.
 */
public enum SampledState {
    SampledStateUnknown,
    Sampled,
    NotSampled;

    /** Null when unknown. */
    public static Boolean toBoolean(SampledState state) {
        if (state == null || state == SampledStateUnknown) {
            return null;
        }
        return state == Sampled;
    }

    /** Sampled once the cache or the earlier state was sampled. */
    public static SampledState toSampledState(boolean isCacheSampled, SampledState previous) {
        // Once a run is Sampled it stays Sampled. For example, a Sampled previous state with an
        // unsampled cache gives Sampled, and a null or Unknown previous state with an unsampled
        // cache gives NotSampled.
        return isCacheSampled || previous == Sampled ? Sampled : NotSampled;
    }
}
