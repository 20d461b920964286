/*
 * Immutable, Jackson-built settings for date parsing: the inherited field name and sample size, an
 * isDate flag, and two optional strings describing a previous type change.
 */
package com.vallalor.loom.analyzers.patternAnalyzers.context;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DateParseContext extends PatternGenerationContext {
    /**
     * Both previous type-change strings may be null, and the register passes them unchecked into
     * DateParseAnalyzer.
     */
    @Nullable
    @JsonProperty("previousTypeChangeType")
    private final String previousTypeChangeType;

    @Nullable
    @JsonProperty("previousTypeChangeCalc")
    private final String previousTypeChangeCalc;

    /**
     * The field is a primitive boolean, so a missing isDate in the JSON yields false under
     * Jackson's default settings.
     */
    @JsonProperty("isDate")
    private final boolean isDate;

    @JsonCreator
    public DateParseContext(
        @Nonnull @JsonProperty("fieldName") final String fieldName,
        @JsonProperty("sampleSize") final int sampleSize,
        @Nullable @JsonProperty("previousTypeChangeType") final String previousTypeChangeType,
        @Nullable @JsonProperty("previousTypeChangeCalc") final String previousTypeChangeCalc,
        @JsonProperty("isDate") final boolean isDate
        )
    {
        super(fieldName, sampleSize);
        this.previousTypeChangeType = previousTypeChangeType;
        this.previousTypeChangeCalc = previousTypeChangeCalc;
        this.isDate = isDate;
    }

    @Nullable
    public String getPreviousTypeChangeType() {
        return previousTypeChangeType;
    }

    @Nullable
    public String getPreviousTypeChangeCalc() {
        return previousTypeChangeCalc;
    }

    public boolean getIsDate() {
        return isDate;
    }

}
