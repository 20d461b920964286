package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.runtime.ADPAnalyzerImpl;

/**
 * An analyzer specified for analyzing a single table.
 * @param <T> The type of the analyzer result
 * @param <T1> The type of the analyzer data
 */
public class SingleTableAnalyzer<T extends TableLevelAnalyzerResult, T1 extends Table> extends ADPAnalyzerImpl<T, T1> {


    /**
     * Narrows ADPAnalyzerImpl to table input and table-level results, so subclasses read a Table
     * from analysisData.
     */
    public SingleTableAnalyzer(T1 analysisData) {
        super(analysisData);
    }
}
