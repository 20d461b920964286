/*
 * Carries the bins an analyzer produced and the BinResultProperties that describe them, on top of
 * the version and errors from AnalysisResult; either part may be null. Equality and hashing depend
 * only on version, bins and properties, so two results that differ only in their errors compare
 * equal.
 */
package com.vallalor.loom.analyzers.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public class BinningResult extends AnalysisResult {

    @Nullable
    @JsonProperty("bins")
    private final List<Bin> bins;


    @Nullable
    @JsonProperty("resultProperties")
    private final BinResultProperties resultProperties;

    /**
     * Non-JSON constructor that starts with an empty mutable error list rather than the null the
     * JSON constructor may receive.
     */
    public BinningResult(@JsonProperty("version") long version,
                         @JsonProperty("bins") List<Bin> bins,
                         @JsonProperty("resultProperties") BinResultProperties resultProperties) {
        this(version, bins, resultProperties, new ArrayList<>());
    }

    @JsonCreator
    public BinningResult(@JsonProperty("version") long version,
                         @JsonProperty("bins") List<Bin> bins,
                         @JsonProperty("resultProperties") BinResultProperties resultProperties,
                         @JsonProperty("errors") List<AnalyzerException> errors) {
        super(version, errors);
        this.bins = bins;
        this.resultProperties = resultProperties;
    }

    public List<Bin> getBins() { return bins; }

    @Nullable
    public BinResultProperties getResultProperties() { return resultProperties; }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if(object instanceof BinningResult) {
            BinningResult that = (BinningResult) object;
            // Compares the version first. Bins are then compared element by element through
            // Bin.equals, so their order matters.
            return Objects.equals(getVersion(), that.getVersion())
                    && Objects.equals(bins, that.bins)
                    && Objects.equals(resultProperties,that.resultProperties);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals, so equal results get equal hash codes.
        return Objects.hash(getVersion(), bins, resultProperties);
    }
}
