/*
 * Collects per-analyzer timings for one output under the object's lock; getAnalyzerTimings returns
 * a copy, so callers can iterate while other threads keep adding.
 */
package com.vallalor.loom.common.timingStructure;

import java.util.ArrayList;
import java.util.List;

/** Timing of the evaluation of all analyzers of one output. */
public class AnalyzerEvaluationTimings extends Timing {
    private final List<AnalyzerTimings> analyzerTimings = new ArrayList<>();

    public synchronized void addAnalyzerTiming(AnalyzerTimings timing) {
        analyzerTimings.add(timing);
    }

    public synchronized List<AnalyzerTimings> getAnalyzerTimings() {
        return new ArrayList<>(analyzerTimings);
    }
}
