package com.vallalor.loom.augmenteddataprep.analyzers;

import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;

/**
 * <p>
 * Base class for results of analyzers that work on a single column. It keeps the name of the analyzed column;
 * the task result depends on the type of analyzer that generated the result.
 */

public abstract class ColumnLevelAnalyzerResult <T extends AnalysisTaskResult> implements AnalyzerResult <T> {

    /**
     * Subclasses copy this name into each suggestion they build, linking it to its column.
     */
    protected final String columnName;

    public ColumnLevelAnalyzerResult(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

}
