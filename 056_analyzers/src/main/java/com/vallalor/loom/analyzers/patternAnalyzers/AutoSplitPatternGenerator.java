/*
 * Turns sampled column values into split calculation candidates by handing them, with the column's
 * expression form, to the native API, and wraps the returned calcs in a single
 * PatternGenerationResult.
 */
package com.vallalor.loom.analyzers.patternAnalyzers;

import com.vallalor.loom.analyzers.api.PatternGenerationResult;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.minerva.protobuf.SplitCalcsRequest;

import java.util.List;

public class AutoSplitPatternGenerator implements PatternGenerator {
    /**
     * Used by PatternGenerationAnalyzer as the sample size when the analyzer is built with a
     * sample size of zero or less.
     */
    private static final int DEFAULT_SPLIT_SAMPLING_SIZE = 128;
    private static final String name = "Split";

    // asks the native API for split calcs based on the given input samples
    @Override
    public PatternGenerationResult processPatterns(String fieldName,
                                                   List<String> samples,
                                                   String collation,
                                                   FlowEditSession flowEditSession) {
        String fieldExpression = LogicalField.nameToExpression(fieldName);

        // Only an empty custom separator string, the unspecified separator mode and 0 are passed,
        // so the samples and the field expression are the real inputs to the call.
        List<String> calcs = NativeApiSingleton.getInstance().generateSplitCalcs(flowEditSession,
                samples,
                fieldExpression,
                "",
                SplitCalcsRequest.CustomSplitOnSeperators.CUSTOM_SPLIT_ON_SEPERATORS_UNSPECIFIED,
                0);

        return new PatternGenerationResult(1, calcs, null);
    }

    @Override
    public int getDefaultSampleSize() {
        return DEFAULT_SPLIT_SAMPLING_SIZE;
    }

    @Override
    public String getName() {
        return name;
    }
}
