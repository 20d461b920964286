/*
 * Holds one named analyzer's partition timings. Adding and reading lock the object, and the getter
 * returns a copy of the list. Unlike AnalyzerPartitionTiming, the constructor does not start the
 * clock.
 */
package com.vallalor.loom.common.timingStructure;

import java.util.ArrayList;
import java.util.List;

/** Timing of one analyzer over all of its partitions. */
public class AnalyzerTimings extends Timing {
    private final String analyzerName;
    private final List<AnalyzerPartitionTiming> partitionTimings = new ArrayList<>();

    public AnalyzerTimings(String analyzerName) {
        this.analyzerName = analyzerName;
    }

    public String getAnalyzerName() {
        return analyzerName;
    }

    public synchronized void addPartitionTiming(AnalyzerPartitionTiming timing) {
        partitionTimings.add(timing);
    }

    public synchronized List<AnalyzerPartitionTiming> getPartitionTimings() {
        return new ArrayList<>(partitionTimings);
    }
}
