/*
 * Base holder of the field name and sample size shared by every pattern-generation context.
 * Jackson builds it through the annotated constructor, and both values are final after that.
 */
package com.vallalor.loom.analyzers.patternAnalyzers.context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;

public class PatternGenerationContext {
    @Nonnull
    @JsonProperty("fieldName")
    private final String fieldName;

    @JsonProperty("sampleSize")
    private final int sampleSize;

    @JsonCreator
    public PatternGenerationContext(
            @Nonnull @JsonProperty("fieldName") final String fieldName,
            @JsonProperty("sampleSize") final int sampleSize
    ) {
        // fieldName is not checked here; @Nonnull only documents that callers must supply it.
        this.fieldName = fieldName;
        this.sampleSize = sampleSize;
    }

    @Nonnull
    public String getFieldName() {
        return fieldName;
    }

    public int getSampleSize() {
        return sampleSize;
    }
}
