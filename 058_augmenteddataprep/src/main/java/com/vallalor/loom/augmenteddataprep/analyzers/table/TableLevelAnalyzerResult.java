/*
 * Base for analyzer results about one table. It keeps the table name, fixed at construction, which
 * the pivot and primary key results write into each suggestion they build.
 */
package com.vallalor.loom.augmenteddataprep.analyzers.table;

import com.vallalor.loom.augmenteddataprep.analyzers.AnalyzerResult;
import com.vallalor.loom.augmenteddataprep.api.outputs.analysisTaskResults.AnalysisTaskResult;

/**
 * An abstract class for a table level analyzer result.
 */
public abstract class TableLevelAnalyzerResult<T extends AnalysisTaskResult> implements AnalyzerResult<T> {

    protected final String tableName;

    public TableLevelAnalyzerResult(String tableName) {
        this.tableName = tableName;
    }
}
