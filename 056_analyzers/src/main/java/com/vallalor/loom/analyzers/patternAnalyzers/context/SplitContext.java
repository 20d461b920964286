/*
 * Context for automatic splitting. It adds nothing to the base class, but its distinct class
 * selects the auto-split factory in the register's map.
 */
package com.vallalor.loom.analyzers.patternAnalyzers.context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;

public class SplitContext extends PatternGenerationContext {
    @JsonCreator
    public SplitContext(
            @Nonnull @JsonProperty("fieldName") final String fieldName,
            @JsonProperty("sampleSize") final int sampleSize
    ) {
        super(fieldName, sampleSize);
    }
}
