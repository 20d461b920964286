package com.vallalor.loom.augmenteddataprep.analysisScenarios;

import com.vallalor.loom.augmenteddataprep.analyzers.SingleFieldAnalyzerGroup;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisResultsGatherer;
import com.vallalor.loom.augmenteddataprep.runtime.AnalysisScenarioImpl;

/**
 * <p>
 * FieldAnalysisScenario is a type of AnalyzerScenario for which the analysis data is a {@link Field} object.
 *
 */
public abstract class FieldAnalysisScenario <T extends AnalysisTaskResult> extends AnalysisScenarioImpl <Field, SingleFieldAnalyzerGroup, T > {
    /**
     * Package-private, so only scenarios in this package can extend this class.
     */
    FieldAnalysisScenario(AnalysisResultsGatherer analysisResultsGatherer) {
        // The gatherer is where getResult() later reads analyzer results from.
        super(analysisResultsGatherer);
    }
}
