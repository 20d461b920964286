/*
 * Gathers every timing of one flow operation, possibly from many threads. Queries, per-output
 * analyzer evaluations and status changes are added under the object's lock, and each list or map
 * getter returns a copy. The totals are plain fields, refreshed only by recalcStats, which
 * logTimingInfo calls before writing its single summary line.
 */
package com.vallalor.loom.common.timingStructure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cumulative timings of one flow operation (a run, a cache or analysis request): the queries run
 * on the data engine, the analyzer evaluations per output and the status changes, with totals
 * that {@link #recalcStats()} brings up to date.
 */
public class FlowOperationTimings extends Timing {
    private static final Logger logger = LoggerFactory.getLogger(FlowOperationTimings.class);

    private final List<AqlTiming> aqlTimings = new ArrayList<>();
    /**
     * Keyed by output endpoint and kept in insertion order; a second timing for the same output
     * replaces the first.
     */
    private final Map<String, AnalyzerEvaluationTimings> evaluationTimings = new LinkedHashMap<>();
    private final List<StatusTiming> statusChanges = new ArrayList<>();
    private String flowHash;
    private UUID flowUuid;
    private String operation;
    /**
     * These totals are stale until recalcStats runs; their getters take no lock and return
     * whatever was last computed.
     */
    private long totalAqlTime;
    private long totalRowsTransmitted;
    private long totalEvaluationTime;

    public synchronized void addAqlTiming(AqlTiming timing) {
        aqlTimings.add(timing);
    }

    public synchronized void addEvaluationTiming(String outputEndpoint, AnalyzerEvaluationTimings timing) {
        evaluationTimings.put(outputEndpoint, timing);
    }

    public synchronized void addStatusChange(StatusTiming timing) {
        statusChanges.add(timing);
    }

    public synchronized void updateLoggingInfo(String flowHash, UUID flowUuid, String operation) {
        this.flowHash = flowHash;
        this.flowUuid = flowUuid;
        this.operation = operation;
    }

    public synchronized void recalcStats() {
        // Sums each query's own end minus start, so parallel queries are counted in full: two
        // concurrent 100 ms queries give 200.
        totalAqlTime = aqlTimings.stream().mapToLong(Timing::getDuration).sum();
        // Queries with a null row count are filtered out first, so they add nothing instead of
        // failing on unboxing.
        totalRowsTransmitted = aqlTimings.stream().filter(t -> t.getRowsTransmitted() != null).mapToLong(AqlTiming::getRowsTransmitted).sum();
        // Adds each output's evaluation duration, which is 0 for an evaluation whose end was never
        // stamped.
        totalEvaluationTime = evaluationTimings.values().stream().mapToLong(Timing::getDuration).sum();
    }

    public synchronized void logTimingInfo() {
        recalcStats();
        logger.info("Flow operation timings: flow={} hash={} operation={} duration={}ms queries={} queryTime={}ms rows={} analysisTime={}ms statusChanges={}",
                flowUuid, flowHash, operation, getDuration(), aqlTimings.size(), totalAqlTime, totalRowsTransmitted,
                totalEvaluationTime, statusChanges.size());
    }

    public synchronized List<AqlTiming> getAqlTimings() {
        return new ArrayList<>(aqlTimings);
    }

    public synchronized Map<String, AnalyzerEvaluationTimings> getEvaluationTimings() {
        return new LinkedHashMap<>(evaluationTimings);
    }

    public synchronized List<StatusTiming> getStatusChanges() {
        return new ArrayList<>(statusChanges);
    }

    public String getFlowHash() {
        return flowHash;
    }

    public UUID getFlowUuid() {
        return flowUuid;
    }

    public long getTotalAqlTime() {
        return totalAqlTime;
    }

    public long getTotalRowsTransmitted() {
        return totalRowsTransmitted;
    }

    public long getTotalEvaluationTime() {
        return totalEvaluationTime;
    }
}
