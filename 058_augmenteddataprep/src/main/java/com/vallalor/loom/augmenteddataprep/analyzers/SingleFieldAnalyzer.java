package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerImpl;

/**
 * <p>
 * SingleFieldAnalyzer is a type of ADPAnalyzer for which the analysis data is a single {@link Field} object.
 *
 */
public class SingleFieldAnalyzer<T extends ColumnLevelAnalyzerResult, T1 extends Field> extends ADPAnalyzerImpl <T, T1> {

    /**
     * The analysis data is a single field, which every subclass casts back to Field.
     */
    public SingleFieldAnalyzer(T1 analysisData) {
        super(analysisData);
    }
}
