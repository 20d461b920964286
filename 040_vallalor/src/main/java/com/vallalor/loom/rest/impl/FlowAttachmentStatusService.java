/*
 * Adds an attachment-facing view on top of the local run-status tracking it extends. A run can be
 * marked as waiting on its parent flow. The first status update, overall-status update or removal
 * for that run clears the mark under a write lock, while getFlowRunAttachmentStatus checks the
 * mark under the read lock. When the mark is absent, the base run status is mapped to an
 * attachment state. Two concurrent maps, filled by separate setters, hold an sosId per run and an
 * error raised outside the flow run. A recorded error forces Failure, and a finished run counts as
 * Success only once its sosId is present.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.cache.MaterializationCache;
import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.rest.api.AttachmentStatus;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.FlowAttachmentRunningStatus;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.runtime.StatusMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FlowAttachmentStatusService extends LocalStatusService {

    /**
     * A plain HashSet, so every read and write goes through attachmentFlowsWaitingLock.
     */
    private final Set<UUID> attachmentFlowsWaitingOnParentFlow = new HashSet<>();
    /**
     * Writers hold the write lock across both the set change and the call to the base class. A
     * reader therefore never sees a cleared mark before the matching status change, or the
     * reverse.
     */
    private final ReentrantReadWriteLock attachmentFlowsWaitingLock = new ReentrantReadWriteLock();

    /**
     * Written without the lock. ConcurrentHashMap rejects null keys and values, so the setters
     * below throw NullPointerException when given a null id or value.
     */
    private final Map<UUID, String> sosIds = new ConcurrentHashMap<>();
    private final Map<UUID, ErrorMessage> nonFlowRunErrors = new ConcurrentHashMap<>();

    public FlowAttachmentStatusService() {
    }

    @Autowired
    public FlowAttachmentStatusService(
            @Value("${maestro.row_limit}") final long row_limit,
            @Value("${maestro.log_flow_operation_timings}") final boolean logFlowOperationTimings,
            final StatusMap statusMap,
            final ErrorSanitizer errorSanitizer,
            final MaterializationCache materializationCache
    ) {
        super(row_limit, logFlowOperationTimings, statusMap, errorSanitizer, materializationCache);
    }

    /**
     * Adding an id that is already marked has no effect because the marks are held in a Set.
     */
    public void setStatusWaitingForParentFlow(@Nonnull final UUID attachmentFlowRunId) {
        attachmentFlowsWaitingLock.writeLock().lock();
        try {
            attachmentFlowsWaitingOnParentFlow.add(attachmentFlowRunId);
        } finally {
            attachmentFlowsWaitingLock.writeLock().unlock();
        }
    }

    @Override
    public void updateStatus(@Nonnull final UUID id,
                             @Nullable final Status update,
                             @Nullable final Schema resultSchema,
                             @Nullable final FlowOperationTimings flowOperationTiming,
                             final boolean isDataCacheSearch,
                             @Nullable final OutputRowCounts totalCountRows) {
        // Any update clears the waiting mark, even one whose Status is null.
        attachmentFlowsWaitingLock.writeLock().lock();
        try {
            attachmentFlowsWaitingOnParentFlow.remove(id);
            super.updateStatus(id, update, resultSchema, flowOperationTiming, isDataCacheSearch, totalCountRows);
        } finally {
            attachmentFlowsWaitingLock.writeLock().unlock();
        }
    }

    @Override
    public void updateOverallStatus(@Nonnull final UUID id,
                                    @Nonnull final Status status,
                                    @Nullable final OutputRowCounts outputRowCounts) {
        // Same rule as updateStatus: an overall-status change for the run ends its waiting state.
        attachmentFlowsWaitingLock.writeLock().lock();
        try {
            attachmentFlowsWaitingOnParentFlow.remove(id);
            super.updateOverallStatus(id, status, outputRowCounts);
        } finally {
            attachmentFlowsWaitingLock.writeLock().unlock();
        }
    }

    @Override
    public void removeStatus(final @Nonnull UUID attachmentFlowRunId) {
        // Clears the mark together with the base status so that a removed run is not reported as
        // waiting afterwards.
        attachmentFlowsWaitingLock.writeLock().lock();
        try {
            attachmentFlowsWaitingOnParentFlow.remove(attachmentFlowRunId);
            super.removeStatus(attachmentFlowRunId);
        } finally {
            attachmentFlowsWaitingLock.writeLock().unlock();
        }
    }

    @Nullable
    public AttachmentStatus getFlowRunAttachmentStatus(@Nonnull final UUID attachmentFlowRunId) {
        // The read lock lets lookups run in parallel while excluding the writers above.
        attachmentFlowsWaitingLock.readLock().lock();
        try {
            // Marked as waiting until the first status update or removal for this run.
            if (attachmentFlowsWaitingOnParentFlow.contains(attachmentFlowRunId)) {
                return new AttachmentStatus(FlowAttachmentRunningStatus.WaitingOnParentFlow);
            }

            final Status attachmentFlowStatus = super.getOverallStatus(attachmentFlowRunId, 0, null);

            // Returns null when the base class has no status for the run or the status has no
            // running state.
            if (attachmentFlowStatus == null || attachmentFlowStatus.runningStatus == null) {
                return null;
            }

            final RunningStatus runningStatus = attachmentFlowStatus.runningStatus;
            final ErrorMessage nonFlowRunError = nonFlowRunErrors.get(attachmentFlowRunId);
            final String sosId = sosIds.get(attachmentFlowRunId);

            // The order of checks matters: a non-flow-run error beats every running state, so a
            // Finished run with a recorded error reports Failure. A state that is neither running
            // nor terminal is ReadyToStart. Finished without an sosId stays InProgress. Any
            // terminal state other than Finished or Cancelled falls through to Failure.
            final FlowAttachmentRunningStatus attachmentRunningStatus;
            if (nonFlowRunError != null) {
                attachmentRunningStatus = FlowAttachmentRunningStatus.Failure;
            } else if (!runningStatus.isRunning() && !runningStatus.isTerminal()) {
                attachmentRunningStatus = FlowAttachmentRunningStatus.ReadyToStart;
            } else if (runningStatus.isRunning()) {
                attachmentRunningStatus = FlowAttachmentRunningStatus.InProgress;
            } else if (runningStatus == RunningStatus.Finished) {
                attachmentRunningStatus = sosId != null ? FlowAttachmentRunningStatus.Success : FlowAttachmentRunningStatus.InProgress;
            } else if (runningStatus == RunningStatus.Cancelled) {
                attachmentRunningStatus = FlowAttachmentRunningStatus.Canceled;
            } else {
                // Any other terminal state
                attachmentRunningStatus = FlowAttachmentRunningStatus.Failure;
            }

            AttachmentStatus status = new AttachmentStatus(attachmentRunningStatus);
            status.flowRunTiming = attachmentFlowStatus.flowRunTiming;
            // A recorded non-flow-run error replaces the run's own error message, matching the
            // Failure state chosen above.
            status.errorMessage = nonFlowRunError != null ? nonFlowRunError : attachmentFlowStatus.errorMessage;
            status.sosId = sosIds.get((attachmentFlowRunId));
            return status;
        } finally {
            attachmentFlowsWaitingLock.readLock().unlock();
        }
    }

    /**
     * The id is only stored here; it affects status only once the base status is Finished and no
     * non-flow-run error is recorded.
     */
    public void setFlowRunAttachmentSosId(@Nonnull final UUID attachmentFlowRunId, String sosId) {
        sosIds.put(attachmentFlowRunId, sosId);
    }

    public void setNonFlowRunError(@Nonnull final UUID attachmentFlowRunId, ErrorMessage nonFlowRunError) {
        nonFlowRunErrors.put(attachmentFlowRunId, nonFlowRunError);
    }
}
