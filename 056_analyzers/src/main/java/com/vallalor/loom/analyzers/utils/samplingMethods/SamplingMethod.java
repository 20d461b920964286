package com.vallalor.loom.analyzers.utils.samplingMethods;

/**
 * Interface to represent a free floating expression of a sampling method.
 */
public interface SamplingMethod {
    /**
     * Gets the string representation of the sampled expression.
     * e.g. "Random()".
     */
    String getSamplingExpression();
}
