/*
 * Adds getColumn to Analyzer, which reports the analyzer's column as a string.
 */
package com.vallalor.loom.analyzers.api;

public interface ColumnAnalyzer<T extends AnalysisResult> extends Analyzer<T> {
    public String getColumn();
}
