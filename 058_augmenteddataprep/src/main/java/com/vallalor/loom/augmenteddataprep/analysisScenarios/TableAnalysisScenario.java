package com.vallalor.loom.augmenteddataprep.analysisScenarios;

import com.vallalor.loom.augmenteddataprep.analyzers.table.SingleTableAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisResultsGatherer;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisScenarioImpl;

/**
 * <p>
 * TableAnalysisScenario is a category of AnalysisScenario for which the analysis data is a {@link Table} object
 *
 */
public abstract class TableAnalysisScenario<T extends AnalysisTaskResult> extends AnalysisScenarioImpl <Table, SingleTableAnalyzerGroup, T> {

    /**
     * Table scenarios take the same gatherer as field scenarios; getResult() reads the run's
     * results from it.
     */
    public TableAnalysisScenario(AnalysisResultsGatherer analysisResultsGatherer) {
        super(analysisResultsGatherer);
    }
}
