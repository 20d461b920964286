package com.vallalor.loom.orchestration.api;

import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.lang.api.logicalmodel.Entity;

import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Coordinate reporting of analyzers, for a single endpoint.*/
public interface EndpointAnalysisListener extends AutoCloseable {
    /**
     * Signals that processing is starting, and the base physical location of the buffer being
     * processed.
     *
     * @param dataBufferLocation  a tableau.prep.io entity or materialization object, which points
     *                            to the data, which may not have had the where clauses applied
     * @param orderingColumnName TODO: This seems like a hack
     */
    public void endpointStarted(@Nonnull Entity dataBufferLocation,
                                @Nullable String orderingColumnName);

    /**
     * Signals that values have been flushed into the buffer up to highWaterMark.
     * @param highWaterMark - highest value flushed in the buffer or null if no
     *                       highWaterMark
     */
    public void endpointUpdated(@Nullable Long highWaterMark);

    /** Signals that the endpoint has completed execution. */
    public void endpointDone(@Nullable Consumer<AnalyzerEvaluationTimings> whenDone);
}
