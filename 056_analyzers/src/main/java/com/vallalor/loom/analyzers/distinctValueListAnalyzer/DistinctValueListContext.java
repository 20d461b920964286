/*
 * Holds one distinct value list request: the column name, an optional list of out-of-sample values
 * and optional search options. Jackson fills it from the JSON properties of the same names, and
 * the register reads it through the getters.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Analysis context class for distinct value list analysis
 */
public class DistinctValueListContext {
    @Nonnull
    private final String columnName;
    /**
     * Both nullable fields are stored as given; the register passes them on to the analyzer
     * without checking them.
     */
    @Nullable
    private final List<Object> outOfSampleValues;
    @Nullable
    private final SearchOptions searchOptions;

    /**
     * Basic Constructor
     */
    @JsonCreator
    public DistinctValueListContext(@JsonProperty("columnName") @Nonnull String columnName,
                                    @JsonProperty("outOfSampleValues") @Nullable List<Object> outOfSampleValues,
                                    @JsonProperty("searchOptions") @Nullable SearchOptions searchOptions) {
        this.columnName = columnName;
        this.outOfSampleValues = outOfSampleValues;
        this.searchOptions = searchOptions;
    }

    public @Nonnull String getColumnName() { return this.columnName; }
    public @Nullable List<Object> getOutOfSampleValues() { return this.outOfSampleValues; }
    public @Nullable SearchOptions getSearchOptions() { return this.searchOptions; }
}
