/*
 * Pairs an analyzer with the future returned when its task was submitted; AnalyzerExecutor stores
 * one of these per analyzer so later tasks can wait on the futures of their dependencies.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;

import java.util.concurrent.Future;

public class ADPAnalyzerFuture {

    private final ADPAnalyzer analyzer;
    private final Future<ADPAnalyzer> analyzerFuture;

    public ADPAnalyzerFuture(ADPAnalyzer analyzer,
                             Future<ADPAnalyzer> analyzerFuture) {
        this.analyzer = analyzer;
        this.analyzerFuture = analyzerFuture;
    }

    public Future<ADPAnalyzer> getFuture() {
        return analyzerFuture;
    }
}
