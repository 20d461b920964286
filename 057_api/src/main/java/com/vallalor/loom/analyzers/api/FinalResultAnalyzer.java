/*
 * Marker subtype of Analyzer that adds no methods of its own.
 */
package com.vallalor.loom.analyzers.api;

public interface FinalResultAnalyzer<T extends AnalysisResult> extends Analyzer<T> {

}
