/*
 * Carries the JSON settings for a new-rows analysis: the generated-by, new-rows and is-generated
 * column names, the requested field names, and the chunk index and size used for paging. Jackson
 * builds it through the annotated constructor. NewRowsAnalyzerRegister reads it through the
 * getters to construct a NewRowsAnalyzer.
 */
package com.vallalor.loom.analyzers.newRowsAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import javax.annotation.Nonnull;

public class NewRowsAnalyzerContext {

    @JsonProperty("generatedByColumn")
    @Nonnull
    private final String generatedByColumn;

    @JsonProperty("newRowsColumn")
    @Nonnull
    private final String newRowsColumn;

    @JsonProperty("isGeneratedColumn")
    @Nonnull
    private final String isGeneratedColumn;

    /**
     * A zero-based page number; the first kept row sits at global position chunkIndex times
     * chunkSize.
     */
    @JsonProperty("chunkIndex")
    int chunkIndex;
    /**
     * Passed through unchanged; the analyzer treats zero or a negative value as no paging.
     */
    @JsonProperty("chunkSize")
    int chunkSize;
    @JsonProperty("fields")
    @Nonnull
    private final Set<String> fields; // all fields avaliable to the node

    @JsonCreator
    public NewRowsAnalyzerContext(
            @JsonProperty("generatedByColumn") final String generatedByColumn,
            @JsonProperty("newRowsColumn")final String newRowsColumn,
            @JsonProperty("isGeneratedColumn")final String isGeneratedColumn,
            @JsonProperty("chunkIndex")final int chunkIndex,
            @JsonProperty("chunkSize")final int chunkSize,
            @JsonProperty ("fields")Set<String> fields) {
        this.generatedByColumn = generatedByColumn;
        this.newRowsColumn = newRowsColumn;
        this.isGeneratedColumn = isGeneratedColumn;
        this.chunkIndex = chunkIndex;
        this.chunkSize = chunkSize;
        this.fields = fields;
    }

    @Nonnull
    public String getGeneratedByColumn()  {
        return generatedByColumn;
    }

    @Nonnull

    public String getNewRowsColumn() {
        return newRowsColumn;
    }

    @Nonnull

    public String getIsGeneratedColumn() {
        return isGeneratedColumn;
    }

    @Nonnull
    public int getChunkIndex() {
        return chunkIndex;
    }
    @Nonnull
    public int getChunkSize() {
        return chunkSize;
    }
    @Nonnull
    public Set<String> getFields() {
        return fields;
    }
}
