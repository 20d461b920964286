/*
 * Drives a fixed list of analyzers through one lifecycle. run starts each in list order,
 * waitForComplete blocks only on the asynchronous ones, and cancel asks every one. Subclasses read
 * each analyzer's result and pass the list to mergeResults, which folds completeness, errors and
 * suggestions into a single MaestroAdpResult.
 */
package com.vallalor.loom.adp.analysisTasks;

import com.vallalor.loom.adp.MaestroAdpResult;
import com.vallalor.loom.adp.analyzers.MaestroAdpAnalyzer;
import com.vallalor.loom.adp.suggestions.AdpSuggestion;
import com.vallalor.loom.adp.suggestions.AdpSuggestionAnalysisResult;
import com.vallalor.loom.adp.suggestions.Suggestions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a list of suggestion analyzers and merges what they give: complete only when every analyzer
 * gave a complete result, all errors, and the suggestions of all of them by field, node and flow.
 */
public abstract class MaestroAdpAnalysisTaskBase<T extends MaestroAdpResult>
{
    protected final List<MaestroAdpAnalyzer<T>> analyzers;

    protected MaestroAdpAnalysisTaskBase(List<MaestroAdpAnalyzer<T>> analyzers)
    {
        this.analyzers = analyzers;
    }

    public void run()
    {
        analyzers.forEach(MaestroAdpAnalyzer::run);
    }

    public void waitForComplete()
    {
        for (MaestroAdpAnalyzer<T> analyzer : analyzers)
        {
            // Synchronous analyzers need no wait, so only asynchronous ones are waited on.
            if (analyzer.isAsyncAnalyzer())
                analyzer.waitForComplete();
        }
    }

    public boolean cancel(boolean mayInterruptIfRunning)
    {
        boolean cancelled = true;
        for (MaestroAdpAnalyzer<T> analyzer : analyzers)
            cancelled &= analyzer.cancel(mayInterruptIfRunning);
        return cancelled;
    }

    public abstract T getAnalysisResults();

    /**
     * A null entry is an analyzer that found nothing. The merged result is null when no analyzer
     * gave suggestions.
     */
    protected MaestroAdpResult mergeResults(List<T> results)
    {
        boolean complete = true;
        List<Exception> errors = new ArrayList<>();
        Map<String, List<AdpSuggestion>> fields = new HashMap<>();
        Map<String, List<AdpSuggestion>> node = new HashMap<>();
        Map<String, List<AdpSuggestion>> flow = new HashMap<>();
        boolean anySuggestions = false;
        for (T result : results)
        {
            // Null entries contribute nothing, not even to completeness.
            if (result == null)
                continue;
            // Completeness and errors are merged before the suggestions check, so a result without
            // suggestions still counts toward both.
            complete &= result.analysisComplete;
            if (result.errors != null)
                errors.addAll(result.errors);
            if (result.analysisResult instanceof AdpSuggestionAnalysisResult)
            {
                Suggestions suggestions = ((AdpSuggestionAnalysisResult) result.analysisResult).getResult();
                if (suggestions == null)
                    continue;
                anySuggestions = true;
                // Lists under the same key are concatenated in result order. If field x has one
                // suggestion from the first result and two from the second, it ends with three.
                addAll(fields, suggestions.fieldSuggestions);
                addAll(node, suggestions.node);
                addAll(flow, suggestions.flow);
            }
        }
        // With an empty list, or no suggestions anywhere, the result is complete=true with the
        // collected errors and a null analysis result.
        return new MaestroAdpResult(complete, errors,
            anySuggestions ? new AdpSuggestionAnalysisResult(new Suggestions(fields, node, flow)) : null);
    }

    private static void addAll(Map<String, List<AdpSuggestion>> into, Map<String, List<AdpSuggestion>> from)
    {
        if (from == null)
            return;
        // Each key's list in into is created once and then appended to, so suggestion lists from
        // different results never replace each other.
        from.forEach((key, suggestions) -> into.computeIfAbsent(key, k -> new ArrayList<>()).addAll(suggestions));
    }
}
