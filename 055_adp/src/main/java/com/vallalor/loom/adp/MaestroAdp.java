/*
 * Contract for starting a node's suggestion analysis, waiting on it and reading its suggestions.
 */
package com.vallalor.loom.adp;

import com.vallalor.loom.adp.suggestions.SuggestionResult;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/** Starts the suggestion analysis of a node and hands out its suggestions. */
public interface MaestroAdp
{
    void runSuggestionAnalysis(SuggestionFilter filter, NodeSignature nodeSignature, VizportalAdaptor vizportalAdaptor);

    /**
     * In MaestroAdpImpl this returns at once when no analysis was started.
     */
    void waitForAllTasksComplete();

    /** Null before an analysis was started. */
    SuggestionResult getAnalysisResults();
}
