/*
 * Immutable request payload that Jackson builds from JSON through the annotated constructor. It
 * carries the field names to suggest for, a sample size, a SuggestionFilter and a node id.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;

import java.util.List;

import javax.annotation.Nonnull;

public class SuggestionContext {

    @Nonnull
    @JsonProperty("fields")
    private final List<String> fields;

    /**
     * With Jackson's default settings, a missing sampleSize property arrives as 0, because the
     * primitive int cannot hold null.
     */
    @JsonProperty
    private final int sampleSize;

    @JsonProperty
    private final SuggestionFilter suggestionFilter;

    @JsonProperty
    private final String nodeId;

    @JsonCreator
    public SuggestionContext(@Nonnull @JsonProperty("fields") List<String> fields,
                             @JsonProperty("sampleSize") int sampleSize,
                             @JsonProperty("suggestionFilter") SuggestionFilter suggestionFilter,
                             @JsonProperty("nodeId") String nodeId) {

        // The list is stored as given rather than copied, so changes made to it afterwards show
        // through getFields.
        this.fields = fields;
        this.sampleSize = sampleSize;
        this.suggestionFilter = suggestionFilter;
        this.nodeId = nodeId;
    }

    @Nonnull
    public List<String> getFields() {
        return fields;
    }

    public int getSampleSize(){ return this.sampleSize; }

    public SuggestionFilter getSuggestionFilter() { return this.suggestionFilter; }

    public String getNodeId() { return this.nodeId; }

}
