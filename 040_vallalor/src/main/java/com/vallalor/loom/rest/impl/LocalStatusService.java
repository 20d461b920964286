package com.vallalor.loom.rest.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.adp.AdpStatus;
import com.vallalor.loom.cache.MaterializationCache;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.elverel.expressions.common.I18nString;
import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.common.timingStructure.StatusTiming;
import com.vallalor.loom.execution.engine.RowStatus;
import com.vallalor.loom.floworchestration.FlowRunTiming;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.ErrorInfoCreator;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.runtime.FlowStatus;
import com.vallalor.loom.rest.runtime.StatusMap;
import com.vallalor.loom.rest.runtime.StatusMapInMemory;
import com.vallalor.loom.rest.services.StatusService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Loom monitoring service.
 *
 * <p>Stores flow run status by execution id. Supports updating flow status, with optional schema and flow run timing
 * information.
 */
@Service
@Primary
public class LocalStatusService implements StatusService {

  /**
   * Fallback row limit, used whenever the configured limit is zero or negative.
   */
  public static final long DEFAULT_ROW_LIMIT = 1000L;

  // Status updates are retried with a fixed delay between attempts.
  private static final long RETRY_DELAY_IN_SECONDS = 3L;
  /**
   * Failsafe counts retries after the first attempt, so an update gets up to 11 attempts with
   * about 30 seconds of delay in total before it gives up.
   */
  private static final int RETRIES = 10;

  private static Logger logger = LoggerFactory.getLogger(LocalStatusService.class);
  private final long rowLimit;
  private final StatusMap statusMap;
  private final boolean logFlowOperationTimings;
  private final ErrorSanitizer errorSanitizer;
  private final MaterializationCache materializationCache; // Place to store materialization details

  @VisibleForTesting
  public LocalStatusService() {
    // Test setup: an in-memory map, a sanitizer that returns its input unchanged, no
    // materialization cache and no timing logging.
    this(DEFAULT_ROW_LIMIT, false, new StatusMapInMemory(0L), new ErrorSanitizer() {
      @Override
      public String sanitize(String message, Locale locale) {
        return message;
      }
    }, null);
  }

  @Autowired
  public LocalStatusService(
      @Value("${maestro.row_limit}") long rowLimit,
      @Value("${maestro.log_flow_operation_timings}") boolean logFlowOperationTiming,
      StatusMap statusMap,
      ErrorSanitizer errorSanitizer,
      MaterializationCache materializationCache) {
    // Zero or negative configured values fall back to the default; for example, 0 or -5 both give
    // a limit of 1000.
    this.rowLimit = rowLimit > 0L ? rowLimit : DEFAULT_ROW_LIMIT;
    this.logFlowOperationTimings = logFlowOperationTiming;
    this.statusMap = statusMap;
    this.errorSanitizer = errorSanitizer;
    this.materializationCache = materializationCache;
  }

  /**
   * Updates the status for a given uuid, optionally providing schema and timing events.
   *
   * @param uuid the flow run execution id
   * @param status the current flow run status or null to only update schema/timings if available. It
   *     must not be null on the first call for a uuid.
   * @param schema the current schema (if available)
   * @param timings the current latest cumulative timings and/or a new flow run timing event (if
   *     available)
   * @param isCacheSampled the current sampling status (if available)
   * @param outputRowCounts the current output row counts (if available), merged with the stored ones
   */
  @Override
  public void updateStatus(
      @Nonnull UUID uuid,
      @Nullable Status status,
      @Nullable Schema schema,
      @Nullable FlowOperationTimings timings,
      boolean isCacheSampled,
      @Nullable OutputRowCounts outputRowCounts) {
    // Every Throwable is retried, including the first-call precondition failure below and a
    // rejected etag put. A missing first status therefore also goes through all retries before it
    // surfaces.
    Failsafe.with(
            new RetryPolicy()
                .withDelay(RETRY_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .withMaxRetries(RETRIES)
                .retryOn(Throwable.class))
        .onRetriesExceeded(
            t -> {
              // Runs once all attempts have failed. The caller gets a RuntimeException whose cause
              // is the last failure.
              throw new RuntimeException(
                  String.format("Failed update status for flow %s", uuid.toString()), t);
            })
        .run(
            () -> {
              // Serializes updates within this instance. The etag check on put covers writers that
              // do not share this lock.
              synchronized (this) {
                // Read again on every attempt, so a retry builds on the latest stored status and
                // etag rather than a stale copy.
                FlowStatus flowStatus = statusMap.get(uuid);
                FlowStatus.Builder flowStatusBuilder;
                if (flowStatus == null) {
                  // it is invalid to create a new flow status with no status
                  Preconditions.checkArgument(
                      status != null,
                      "StatusService.updateStatus MUST be called with a flow status the first time it is called for a uuid.");
                  flowStatusBuilder = new FlowStatus.Builder();
                } else {
                  flowStatusBuilder = new FlowStatus.Builder(flowStatus);
                }

                // Stays null when no status is passed, so the status-change timing below is
                // skipped for schema-only or timing-only updates.
                Status initialStatus = null;
                if (status != null) {
                  initialStatus = flowStatusBuilder.getLatestStatus();
                  // retain flow run timings if not provided
                  if (null != initialStatus) {
                    if (status.flowRunTiming == null && initialStatus.flowRunTiming != null) {
                      // The caller's Status object is changed in place here and in the lines
                      // below.
                      status.flowRunTiming = initialStatus.flowRunTiming;
                    }
                    if (initialStatus.runningStatus != status.runningStatus) {
                      logger.info(
                          "flow: {} status is changed from {} to {}",
                          uuid.toString(),
                          initialStatus.runningStatus.name(),
                          status.runningStatus.name());
                    }

                    // A terminal running status is never replaced by a non-terminal one. The other
                    // fields of the new status are still applied.
                    if (initialStatus.runningStatus.isTerminal()
                        && !status.runningStatus.isTerminal()) {
                      // terminal status are final
                      logger.info(
                          "flow: {} trying to set a terminal state: {} to non-terminal state: {} is not done",
                          uuid.toString(),
                          initialStatus.runningStatus.name(),
                          status.runningStatus.name());
                      status.runningStatus = initialStatus.runningStatus;
                    }

                    // Error info always comes from the stored status and overrides whatever the
                    // caller set. It is written by updateCompilationStatus.
                    status.errorInfo =
                        initialStatus.errorInfo; // error info is supplied with different call
                    // Combines the new sampling flag with the stored sampled state instead of
                    // replacing it.
                    status.isSampled =
                        SampledState.toSampledState(
                            isCacheSampled, initialStatus.isSampled);
                  }
                  flowStatusBuilder.setLatestStatus(status);
                }

                if (schema != null) {
                  // Only columnSchema is copied into the stored schema.
                  flowStatusBuilder.setSchema(new Schema(schema.columnSchema)); // trim schema
                }

                if (timings != null) {
                  flowStatusBuilder.setTiming(timings);
                }

                if (outputRowCounts != null) {
                  updateOutputRowCounts(flowStatusBuilder, outputRowCounts);
                }

                // Records a transition timing only when both the previous status and the timings
                // are known. The duration is the version difference divided by 1,000,000; for
                // example, versions 7,000,000 and 2,000,000 give 5.0.
                if (timings != null && initialStatus != null) {
                  String initialStatusString =
                      initialStatus.runningStatus != null
                          ? initialStatus.runningStatus.toString()
                          : "";
                  long initialVersion = initialStatus.version;
                  String currentStatusString =
                      status.runningStatus != null ? status.runningStatus.toString() : "";
                  StatusTiming statusTiming =
                      new StatusTiming(
                          uuid.toString(),
                          initialStatusString,
                          currentStatusString,
                          (status.version - initialVersion) / 1000000.);
                  timings.addStatusChange(statusTiming);
                  // Once the flow reaches a final status, the logging info is complete
                  if (status.runningStatus == RunningStatus.Finished
                      || status.runningStatus == RunningStatus.Failed
                      || status.runningStatus == RunningStatus.Cancelled
                      || status.runningStatus == RunningStatus.FailedToStart) {
                    timings.updateLoggingInfo(status.flowHash, uuid, null);

                    if (logFlowOperationTimings) {
                      timings.logTimingInfo();
                    }
                  }
                }
                // The expected etag is null when no status was stored, so the first put for a uuid
                // acts as an insert.
                if (!statusMap.put(
                    uuid, flowStatusBuilder.build(), flowStatus == null ? null : flowStatus.etag)) {
                  // the stored status was changed concurrently; failsafe retries the update
                  throw new RuntimeException(
                      String.format(
                          "try to put a status with uuid %s that has been changed", uuid));
                }
              }
            });
  }

  /**
   * Merges incoming per-output counts into the stored ones. If nothing is stored yet, or the
   * incoming map is null, the incoming map is saved as it is. The version always comes from the
   * incoming counts.
   */
  private void updateOutputRowCounts(
      FlowStatus.Builder flowStatusBuilder, OutputRowCounts outputRowCounts) {
    OutputRowCounts latestOutputRowCounts = flowStatusBuilder.getOutputRowCounts();
    Map<String, OutputRowCounts.OutputRowCount> outputRowCountsToSave =
        outputRowCounts.outputRowCounts;
    if (latestOutputRowCounts != null
        && latestOutputRowCounts.outputRowCounts != null
        && outputRowCounts.outputRowCounts != null) {
      // Create new map before adding to it, so old references to outputRowCounts don't end up
      // using the new map as well
      outputRowCountsToSave = new HashMap<>(latestOutputRowCounts.outputRowCounts);
      // noinspection NullAway
      for (String key : outputRowCounts.outputRowCounts.keySet()) {
        // Outputs not stored yet are added unmerged; outputs that are only stored are kept
        // unchanged.
        if (!outputRowCountsToSave.containsKey(key)) {
          // outputs not stored yet are added as they are
          outputRowCountsToSave.put(key, outputRowCounts.outputRowCounts.get(key));
          continue;
        }

        OutputRowCounts.OutputRowCount mergedCount =
            mergeOutputRowCount(
                key, outputRowCountsToSave.get(key), outputRowCounts.outputRowCounts.get(key));
        outputRowCountsToSave.put(key, mergedCount);
      }
    }
    OutputRowCounts currOutputRowCounts =
        new OutputRowCounts(outputRowCounts.version, outputRowCountsToSave);
    flowStatusBuilder.setOutputRowCounts(currOutputRowCounts);
  }

  /**
   * Fields come from the new count, except when a stored COMPLETE is kept against a FAILED update.
   * In that case errors, row count, end time and datasource fields stay as stored. The start time
   * follows calculateStartTime in both cases.
   */
  private com.vallalor.loom.rest.api.OutputRowCounts.OutputRowCount mergeOutputRowCount(
      String key,
      OutputRowCounts.OutputRowCount latestOutputRowCount,
      OutputRowCounts.OutputRowCount outputRowCount) {
    // Determine the final status and handle COMPLETE -> FAILED case
    OutputRowCounts.RunningStatus finalRunningStatus =
        determineRunningStatus(key, latestOutputRowCount, outputRowCount);

    // This can only be true when determineRunningStatus kept COMPLETE, because a FAILED update
    // otherwise yields FAILED.
    boolean isPreservingComplete =
        finalRunningStatus
                == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.COMPLETE
            && outputRowCount.runningStatus
                == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.FAILED;

    // Calculate start time
    long startTime = calculateStartTime(latestOutputRowCount, outputRowCount);

    // Handle error merging based on whether we're preserving COMPLETE status
    List<com.vallalor.loom.rest.api.Error> outputNodeErrors =
        isPreservingComplete
            ? new ArrayList<>(latestOutputRowCount.errors)
            : mergeErrors(latestOutputRowCount, outputRowCount);

    // Handle row count
    Long latestRowCount =
        calculateLatestRowCount(latestOutputRowCount, outputRowCount, isPreservingComplete);

    // Calculate end time
    long endTime =
        isPreservingComplete ? latestOutputRowCount.endTime : outputRowCount.endTime;

    // Preserve datasource data (to maintain data integrity)
    return new OutputRowCounts.OutputRowCount(
        latestRowCount,
        finalRunningStatus,
        startTime,
        endTime,
        outputNodeErrors,
        isPreservingComplete ? latestOutputRowCount.datasourceId : outputRowCount.datasourceId,
        isPreservingComplete
            ? latestOutputRowCount.datasourceDbname
            : outputRowCount.datasourceDbname,
        isPreservingComplete ? latestOutputRowCount.dataRoleId : outputRowCount.dataRoleId);
  }

  /**
   * Keeps the stored start time unless a WAITING output moves to RUNNING_QUERY or FAILED with a
   * nonzero new start. For example, stored WAITING at 100 and new RUNNING_QUERY at 250 gives 250;
   * a new start of 0 keeps 100.
   */
  private long calculateStartTime(
      OutputRowCounts.OutputRowCount latestOutputRowCount,
      OutputRowCounts.OutputRowCount outputRowCount) {
    // Default to the cached start time
    long startTime = latestOutputRowCount.startTime;
    // If we are transitioning from WAITING TO RUNNING_QUERY or from WAITING to FAILED, we want to
    // use the new start time
    boolean isTransitioningToTerminalState =
        (outputRowCount.runningStatus
                    == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.RUNNING_QUERY
                || outputRowCount.runningStatus
                    == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.FAILED)
            && latestOutputRowCount.runningStatus
                == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.WAITING
            && outputRowCount.startTime != 0L;
    if (isTransitioningToTerminalState) {
      startTime = outputRowCount.startTime;
    }
    return startTime;
  }

  /**
   * New errors come first, followed by the stored ones, and duplicates are not removed. For
   * example, new [b] and stored [a] give [b, a].
   */
  private List<com.vallalor.loom.rest.api.Error> mergeErrors(
      OutputRowCounts.OutputRowCount latestOutputRowCount,
      OutputRowCounts.OutputRowCount outputRowCount) {
    List<com.vallalor.loom.rest.api.Error> outputNodeErrors =
        new ArrayList<>(outputRowCount.errors);
    outputNodeErrors.addAll(latestOutputRowCount.errors);
    return outputNodeErrors;
  }

  /**
   * A null or -1 new count keeps the stored count. For example, stored 500 with new -1 gives 500,
   * and new 0 gives 0.
   */
  private Long calculateLatestRowCount(
      OutputRowCounts.OutputRowCount latestOutputRowCount,
      OutputRowCounts.OutputRowCount outputRowCount,
      boolean isPreservingComplete) {
    if (isPreservingComplete) {
      // If preserving COMPLETE status, ignore the new row count and use the latest one
      return latestOutputRowCount.rowCount;
    }
    // Normal row count handling
    return (outputRowCount.rowCount != null && !outputRowCount.rowCount.equals(-1L))
        ? outputRowCount.rowCount
        : latestOutputRowCount.rowCount;
  }

  /**
   * The feature flag is read on every merge, so toggling it affects the next update.
   */
  private com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus determineRunningStatus(
      String key,
      OutputRowCounts.OutputRowCount latestOutputRowCount,
      OutputRowCounts.OutputRowCount outputRowCount) {
    // Default behavior: just use the new status
    OutputRowCounts.RunningStatus finalRunningStatus = outputRowCount.runningStatus;

    // If feature flag enabled, preserve COMPLETE status - cannot overwrite a COMPLETE with FAILED
    if (FeatureFlags.isFeatureFlagEnabled("prepMultiOutputPartialSuccessStatus")
        && latestOutputRowCount.runningStatus
            == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.COMPLETE
        && outputRowCount.runningStatus
            == com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.FAILED) {
      logger.debug("Preserving COMPLETE status for output {} - not overwriting with FAILED", key);
      finalRunningStatus = com.vallalor.loom.rest.api.OutputRowCounts.RunningStatus.COMPLETE;
    }
    return finalRunningStatus;
  }

  /** Updates a flow's overall status, optionally with output row counts, via updateStatus. */
  @Override
  public void updateOverallStatus(
      @Nonnull UUID uuid, @Nonnull Status status, @Nullable OutputRowCounts outputRowCounts) {
    // Passes no schema or timings and false for the cache sampling flag.
    updateStatus(uuid, status, null, null, false, outputRowCounts);
  }

  /** updating a flow's error info that related to compilation */
  @Override
  public void updateCompilationStatus(
      @Nonnull UUID uuid, ErrorInfo errorInfo, int numberOutputsEvaluated) {
    // Has no effect for an unknown uuid. The change is written back through
    // statusMap.updateStatus, not the etag-checked put that updateStatus uses.
    synchronized (this) {
      FlowStatus flowStatus = statusMap.get(uuid);
      if (flowStatus != null) {
        flowStatus.latestStatus.errorInfo = errorInfo;
        flowStatus.latestStatus.numberOutputsEvaluated = numberOutputsEvaluated;
        statusMap.updateStatus(uuid, flowStatus.latestStatus);
      }
    }
  }

  @Override
  public void removeStatus(@Nonnull UUID uuid) {
    statusMap.remove(uuid);
  }

  @Nonnull
  @Override
  public ImmutableMap<UUID, Status> inflightOperations() {
    return statusMap.getAllStatus();
  }

  /**
   * accumulates the number of rows seen and returns the provided row status if it fits within the
   * row limit, otherwise a new row status holding only the rows that still fit
   */
  private RowStatus trimRowStatus(FlowStatus.Builder flowStatusBuilder, RowStatus rowStatus) {
    if (rowStatus.rowValues.size() <= (rowLimit - flowStatusBuilder.getRowsSeen())) {
      flowStatusBuilder.addRowsSeen(rowStatus.rowValues.size());
      return rowStatus;
    } else {
      long trimmedRowSize = rowLimit - flowStatusBuilder.getRowsSeen();
      RowStatus trimmedRowStatus =
          new RowStatus(
              rowStatus.version, rowStatus.columnNames, rowStatus.rowValues.subList(0, (int) trimmedRowSize));
      flowStatusBuilder.addRowsSeen(trimmedRowSize);
      return trimmedRowStatus;
    }
  }

  private FlowStatus lookupLocalStatus(UUID uuid) {
    return statusMap.get(uuid);
  }

  /**
   * Reading can write. When the heartbeat is missing and failWrite succeeds, a Failed status is
   * stored, but this call still returns the status read before that update.
   */
  @Override
  public Status getOverallStatus(UUID uuid, long version, FlowEditSession flowEditSession) {
    FlowStatus status = lookupLocalStatus(uuid);
    if (status == null) {
      return null;
    } else {
      // get the latest status of flow
      Status returnStatus = status.latestStatus;
      // if the write heartbeat for this flow is missing, fail the write and the status
      if (materializationCache != null
          && !Strings.isNullOrEmpty(returnStatus.flowHash)
          && flowEditSession != null
          && !materializationCache.checkWriteHeartBeat(
              flowEditSession.getCurrentSessionDbName(), returnStatus.flowHash)) {
        // only update the status when failWrite reports that it failed the write
        if (materializationCache.failWrite(
            flowEditSession.getCurrentSessionDbName(), returnStatus.flowHash)) {
          // Update status to failed with available info
          updateOverallStatus(
              uuid,
              new Status(
                  returnStatus.flowHash,
                  RunningStatus.Failed,
                  new ErrorMessage(
                      new I18nString("loomFlowOrchestrationResourceBundle", "FlowEditorCrash"),
                      new Object[0]),
                  returnStatus.rootCauseErrorMsg,
                  returnStatus.flowRunTiming,
                  SampledState.SampledStateUnknown),
              status.outputRowCounts);
        }
      }

      // When the operation timings end later, the end time is extended only in the returned copy
      // and the stored timing is left as it was. For example, a run end of 1000 and a timings end
      // of 1200 return 1200.
      boolean updateFlowRunEndTime = false;
      FlowRunTiming flowRunTiming = returnStatus.flowRunTiming;
      FlowOperationTimings flowOperationTimings = status.timing;
      // The endTime of the flowRunTiming may lag behind the end of the operation timings, update
      // the endTime when the operation timings are available
      if (flowRunTiming != null
          && flowOperationTimings != null
          && flowRunTiming.getEndTime() < flowOperationTimings.getEnd()) {
        flowRunTiming =
            new FlowRunTiming(
                flowRunTiming.getStartTime(),
                flowOperationTimings.getEnd()); // The endTime of the timings is more recent
        updateFlowRunEndTime = true;
      }

      OutputRowCounts outputRowCounts = status.outputRowCounts;
      // A new Status is built only when something differs. Otherwise the stored latest status
      // object is returned as it is.
      if (outputRowCounts != null || updateFlowRunEndTime) {
        // return output row counts and flow run timing along with status
        returnStatus =
            new Status(
                returnStatus.flowHash,
                returnStatus.dataVersion,
                returnStatus.runningStatus,
                returnStatus.version,
                returnStatus.errorMessage,
                returnStatus.rootCauseErrorMsg,
                returnStatus.numberOutputsEvaluated,
                returnStatus.highWaterMark,
                outputRowCounts,
                flowRunTiming,
                returnStatus.errorInfo,
                returnStatus.isSampled);
      }
      return returnStatus;
    }
  }

  /** Returns the current flow schema */
  @Override
  public Schema getOutputStatus(UUID uuid) {
    FlowStatus status = lookupLocalStatus(uuid);
    return status == null ? null : status.schema;
  }

  @Nullable
  @Override
  public AdpStatus getAdpStatus(UUID uuid) {
    FlowStatus status = lookupLocalStatus(uuid);
    return status == null ? null : status.adpStatus;
  }

  @Nullable
  @Override
  public FlowState getStatus(
      @Nonnull UUID uuid,
      long version,
      boolean excludeStats,
      boolean excludeSchema,
      Locale locale,
      FlowEditSession flowEditSession) {
    // Returns null for an unknown uuid. The timings are taken from this lookup, made before
    // getOverallStatus may record a failure.
    FlowStatus flowStatus = lookupLocalStatus(uuid);
    if (flowStatus == null) {
      return null;
    }
    Status status = getOverallStatus(uuid, version, flowEditSession);
    if (status == null) {
      return null;
    }
    ErrorInfo errorInfo = ErrorInfoCreator.create(status, locale, errorSanitizer);
    Schema schema = null;
    if (!excludeSchema) {
      schema = getOutputStatus(uuid);
    }
    FlowOperationTimings timings = flowStatus.timing;

    return new FlowState(
        uuid,
        status,
        errorInfo,
        null,
        null,
        schema,
        timings);
  }
}
