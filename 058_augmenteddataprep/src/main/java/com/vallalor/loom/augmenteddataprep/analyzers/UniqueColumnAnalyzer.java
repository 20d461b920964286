/*
 * Decides whether a field could serve as a unique key by passing its datatype, cardinality and
 * value counts to a helper, and wraps the boolean in a UniqueColumnAnalyzerResult.
 */
package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.utils.ADPKeyAnalyzerHelpers;

/**
 * This analyzer calculates a boolean telling if every value in the column is unique.
 *
 * */
public class UniqueColumnAnalyzer extends SingleFieldAnalyzer<UniqueColumnAnalyzerResult, Field> {
    public UniqueColumnAnalyzer(Field analysisData) {
        super(analysisData);
    }

    @Override
    public void analyze() {
        // Missing total or null counts are passed on as 0 rather than null; the key decision
        // itself belongs to the helper.
        boolean isKeyCandidate = ADPKeyAnalyzerHelpers.isUniqueKeyCandidate(analysisData.getDatatype(),
                analysisData.getCardinality(),
                analysisData.getTotalValueCount() == null ? 0L : analysisData.getTotalValueCount(),
                analysisData.getNullValueCount() == null ? 0L : analysisData.getNullValueCount());

        analyzerResult = new UniqueColumnAnalyzerResult(
                analysisData.getName(),
                isKeyCandidate
        );
    }

}
