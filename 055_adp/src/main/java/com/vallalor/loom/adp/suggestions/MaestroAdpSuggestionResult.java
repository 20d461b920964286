/*
 * Specializes MaestroAdpResult for suggestion analysis: the constructor passes the suggestion
 * result up to the base class, and getSuggestionResult casts it back.
 */
package com.vallalor.loom.adp.suggestions;

import com.vallalor.loom.adp.MaestroAdpResult;

import java.util.List;

/** A suggestion analysis result: the suggestions by field, node and flow. */
public class MaestroAdpSuggestionResult extends MaestroAdpResult
{
    public MaestroAdpSuggestionResult(boolean analysisComplete, List<Exception> errors,
                                      AdpSuggestionAnalysisResult analysisResult)
    {
        super(analysisComplete, errors, analysisResult);
    }

    public AdpSuggestionAnalysisResult getSuggestionResult()
    {
        // The cast relies on the constructor here, which accepts only an
        // AdpSuggestionAnalysisResult.
        return (AdpSuggestionAnalysisResult) analysisResult;
    }
}
