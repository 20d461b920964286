package com.vallalor.loom.augmenteddataprep.analysisScenarios;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerGroup;

/**
 * <p>
 * This interface defines a scenario for running analysis using analyzers. While each AnalyzerScenario has a specific goal,
 * the common behavior is that it calls a tree of analyzers and interprets the results. A good example of an analysis scenario
 * would be to write an output to that generates findings from the analysis of the results.
 *
 * In order to run an analysis scenario, two steps need to be done:
 *
 * 1. build the analyzer tree:
 * Using the analysis data passed as parameter, an analyzer tree will be generate that will be run.
 *
 * 2. get the results of the analysis performed:
 * Once the analyzer tree is run, the results are interpreted by the analyzer scenario to convert output needed by the end user
 */

public interface AnalysisScenario<T1 extends ADPAnalysisData, T2 extends ADPAnalyzerGroup, T3 extends AnalysisTaskResult> {

    /**
     * Builds the analyzer group for the given data; the group is run before getResult() is called,
     * because getResult() only reads results that running the group produced.
     */
    T2 buildAnalyzerGroup(T1 analysisData);

    /**
     * Turns the results gathered from the run into the output type T3. Calling it before the group
     * has run leaves nothing to read.
     */
    T3 getResult();
}
