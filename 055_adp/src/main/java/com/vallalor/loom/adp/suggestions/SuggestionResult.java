/*
 * Publishes a node's suggestions as a versioned AnalysisResult. The version goes to the base
 * class, and both fields carry @JsonProperty, so Jackson writes analysisComplete and suggestions
 * into the serialized result. The constructor stores the suggestions object as given.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

/** The suggestions of a node as an analyzer result, and whether the analysis has finished. */
public class SuggestionResult extends AnalysisResult
{
    @JsonProperty("analysisComplete")
    private final boolean analysisComplete;

    @JsonProperty("suggestions")
    private final AdpSuggestionAnalysisResult suggestions;

    public SuggestionResult(long version, boolean analysisComplete, AdpSuggestionAnalysisResult suggestions)
    {
        super(version);
        this.analysisComplete = analysisComplete;
        this.suggestions = suggestions;
    }

    public boolean isAnalysisComplete()
    {
        return analysisComplete;
    }

    public AdpSuggestionAnalysisResult getSuggestions()
    {
        return suggestions;
    }
}
