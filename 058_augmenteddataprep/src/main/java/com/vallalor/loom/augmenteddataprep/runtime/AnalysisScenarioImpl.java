/*
 * Base for scenarios that holds the results gatherer; AugmentedDataPrepImpl passes the same
 * gatherer to the scenario and to the executor, so the results the analysis tasks store land where
 * the scenario can read them.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analysisScenarios.AnalysisScenario;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPAnalysisData;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;

public abstract class AnalysisScenarioImpl<T1 extends ADPAnalysisData, T2 extends ADPAnalyzerGroup, T3 extends AnalysisTaskResult>
                      implements AnalysisScenario<T1, T2, T3> {

    protected final AnalysisResultsGatherer analysisResultsGatherer;

    public AnalysisScenarioImpl(final AnalysisResultsGatherer analysisResultsGatherer) {
        this.analysisResultsGatherer = analysisResultsGatherer;
    }
}
