/*
 * Records one analyzer query partition. The constructor stamps the start time; the result fields
 * are set afterwards by the caller and stay 0 until then.
 */
package com.vallalor.loom.common.timingStructure;

/**
 * Timing of one query partition of an analyzer: when the query returned its first result, when
 * the last result was read, how many results came back and the time spent analysing them.
 */
public class AnalyzerPartitionTiming extends Timing {
    private long queryReturnedFirstResult;
    private long lastResultRead;
    private long numResults;
    private long analysisResultsTime;

    /**
     * Starting the clock at creation means start is always set, while end stays 0 until end()
     * runs, so getDuration gives 0 until then.
     */
    public AnalyzerPartitionTiming() {
        start();
    }

    public long getQueryReturnedFirstResult() {
        return queryReturnedFirstResult;
    }

    public void setQueryReturnedFirstResult(long queryReturnedFirstResult) {
        this.queryReturnedFirstResult = queryReturnedFirstResult;
    }

    public long getLastResultRead() {
        return lastResultRead;
    }

    public void setLastResultRead(long lastResultRead) {
        this.lastResultRead = lastResultRead;
    }

    public long getNumResults() {
        return numResults;
    }

    public void setNumResults(long numResults) {
        this.numResults = numResults;
    }

    public long getAnalysisResultsTime() {
        return analysisResultsTime;
    }

    /**
     * Adds to the total rather than replacing it, so time from several batches sums; adding 40 and
     * then 25 gives 65.
     */
    public void addAnalysisResultsTime(long millis) {
        this.analysisResultsTime += millis;
    }
}
