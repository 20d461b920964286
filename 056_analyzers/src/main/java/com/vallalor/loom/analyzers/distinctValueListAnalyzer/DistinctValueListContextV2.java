package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Analysis context class for distinct value list analysis v2.
 *
 * This version of the context class provides a "selected values" list which
 * the analyzer joins against the column to find out of sample values.
 */
public class DistinctValueListContextV2 {
    @Nonnull
    private final String columnName;
    /**
     * Read from the JSON property "outOfSampleValues", the same key the V1 context uses, not
     * "selectedValues". The analyzer treats null and empty alike.
     */
    @Nonnull
    private final List<Object> selectedValues;
    @Nonnull
    private final SearchOptions searchOptions;

    /**
     * Basic Constructor
     */
    @JsonCreator
    public DistinctValueListContextV2(@JsonProperty("columnName") @Nonnull String columnName,
                                      @JsonProperty("outOfSampleValues") @Nullable List<Object> selectedValues,
                                      @JsonProperty("searchOptions") @Nullable SearchOptions searchOptions) {
        this.columnName = columnName;
        this.selectedValues = selectedValues;
        this.searchOptions = searchOptions;
    }

    public @Nonnull String getColumnName() { return this.columnName; }
    public @Nullable List<Object> getSelectedValues() { return this.selectedValues; }
    public @Nonnull SearchOptions getSearchOptions() { return this.searchOptions; }
}
