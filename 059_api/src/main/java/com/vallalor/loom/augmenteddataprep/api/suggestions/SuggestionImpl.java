/*
 * Stores the confidence value that each suggestion subclass passes up through its constructor.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

public class SuggestionImpl implements Suggestion {

    private final double confidence;

    public SuggestionImpl(double confidence) {
        this.confidence = confidence;
    }

    @Override
    public double getConfidence() {
        return this.confidence;
    }
}
