/*
 * Immutable split settings that Jackson builds through the annotated constructor: the inherited
 * field name and sample size, plus a delimiter, a split mode and a split count.
 */
package com.vallalor.loom.analyzers.patternAnalyzers.context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.enums.CustomSplitMode;

import javax.annotation.Nonnull;

public class CustomSplitContext extends SplitContext {
    @Nonnull
    @JsonProperty("splitDelimiter")
    private final String splitDelimiter;

    @Nonnull
    @JsonProperty("splitMode")
    private final CustomSplitMode splitMode;

    /**
     * Because this is a primitive int, a JSON document without numSplits yields 0 rather than null
     * under Jackson's default settings.
     */
    @JsonProperty("numSplits")
    private final int numSplits;

    @JsonCreator
    public CustomSplitContext(
            @JsonProperty("fieldName") @Nonnull final String fieldName,
            @JsonProperty("sampleSize") final int sampleSize,
            @JsonProperty("splitDelimiter") @Nonnull final String splitDelimiter,
            @JsonProperty("splitMode") @Nonnull final CustomSplitMode splitMode,
            @JsonProperty("numSplits") final int numSplits
    ) {
        // PatternGenerationContext stores the field name and sample size; this class adds only the
        // three split settings.
        super(fieldName, sampleSize);
        this.splitDelimiter = splitDelimiter;
        this.splitMode = splitMode;
        this.numSplits = numSplits;
    }

    @Nonnull
    public String getSplitDelimiter() {
        return splitDelimiter;
    }

    @Nonnull
    public CustomSplitMode getSplitMode() {
        return splitMode;
    }

    public int getNumSplits() {
        return numSplits;
    }
}
