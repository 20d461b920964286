package com.vallalor.loom.analyzers.utils.samplingMethods;

/**
 * Implementation of a Random sampling expression.
 */
public class RandomSampling implements SamplingMethod {

    @Override
    public String getSamplingExpression() {
        // Takes no column, so every instance returns the same constant expression.
        return "Random()";
    }

}
