/*
 * A Callable that yields its analyzer, the form AsyncRunner.submit accepts.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;

import java.util.concurrent.Callable;

public interface AnalysisTask extends Callable<ADPAnalyzer> {
}
