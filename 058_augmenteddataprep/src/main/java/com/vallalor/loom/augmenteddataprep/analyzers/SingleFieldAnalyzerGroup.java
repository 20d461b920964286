package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerGroup;

/**
 * <p>
 * SingleFieldAnalyzerGroup is a type of ADPAnalyzerGroup for which the analysis data is a single {@link Field} object.
 *
 */
public class SingleFieldAnalyzerGroup <T extends AnalyzerResult, T1 extends Field> extends ADPAnalyzerGroup {

    /**
     * Children added to this group analyze the same field passed here.
     */
    public SingleFieldAnalyzerGroup(T1 analysisData) {
        super(analysisData);
    }
}
