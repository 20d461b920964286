/*
 * Declares the status store that flow runs write to and clients read. Writers report through the
 * three update methods and drop a run with removeStatus. Readers ask for one run's status, schema,
 * ADP status or full FlowState, or list every run in flight.
 */
package com.vallalor.loom.rest.services;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.adp.AdpStatus;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.Status;

import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Keeps the status of flow runs by run id: their running status, output schema, timings and
 * output row counts, as the run reports them and clients read them.
 */
public interface StatusService {
    /**
     * Status, schema, timings and row counts may each be null, so a caller can report only the
     * parts it has.
     */
    void updateStatus(@Nonnull UUID uuid,
                      @Nullable Status status,
                      @Nullable Schema schema,
                      @Nullable FlowOperationTimings timings,
                      boolean isCacheSampled,
                      @Nullable OutputRowCounts outputRowCounts);

    void updateOverallStatus(@Nonnull UUID uuid, @Nonnull Status status, @Nullable OutputRowCounts outputRowCounts);

    void updateCompilationStatus(@Nonnull UUID uuid, ErrorInfo errorInfo, int numberOutputsEvaluated);

    void removeStatus(@Nonnull UUID uuid);

    /**
     * Never null: a map from run id to its status.
     */
    @Nonnull
    ImmutableMap<UUID, Status> inflightOperations();

    /**
     * May return null, like the other single-run reads, so callers must check.
     */
    @Nullable
    Status getOverallStatus(UUID uuid, long version, FlowEditSession flowEditSession);

    @Nullable
    Schema getOutputStatus(UUID uuid);

    @Nullable
    AdpStatus getAdpStatus(UUID uuid);

    @Nullable
    FlowState getStatus(@Nonnull UUID uuid,
                        long version,
                        boolean excludeStats,
                        boolean excludeSchema,
                        Locale locale,
                        FlowEditSession flowEditSession);
}
