/*
 * Holds a snapshot of a flow run's state in public fields, filled by one of three constructors.
 * The two shorter constructors delegate to the full one and pass 0 for the counts and null for the
 * references they do not take.
 */
package com.vallalor.loom.rest.api;

import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.floworchestration.FlowRunTiming;

/**
 * The latest status of a flow run.
 */
public class Status {
    public String flowHash;
    public String dataVersion;
    public RunningStatus runningStatus;
    public long version;
    public ErrorMessage errorMessage;
    public String rootCauseErrorMsg;
    public int numberOutputsEvaluated;
    public String highWaterMark;
    public FlowRunTiming flowRunTiming;
    /**
     * This default holds only for the no-argument constructor. Every other constructor overwrites
     * it with its argument, which may be null.
     */
    public SampledState isSampled = SampledState.SampledStateUnknown;
    public ErrorInfo errorInfo;
    public OutputRowCounts outputRowCounts;

    /**
     * Leaves every field at its default, so isSampled is SampledStateUnknown and the rest are null
     * or zero.
     */
    public Status() {
    }

    /**
     * Keeps the timing but sets no data version, version 0, zero outputs evaluated, and no
     * high-water mark, row counts or error info.
     */
    public Status(String flowHash, RunningStatus runningStatus, ErrorMessage errorMessage,
                  String rootCauseErrorMsg, FlowRunTiming flowRunTiming, SampledState isSampled) {
        this(flowHash, null, runningStatus, 0L, errorMessage, rootCauseErrorMsg, 0, null, null,
             flowRunTiming, null, isSampled);
    }

    /**
     * Keeps the data version and version but drops the timing, row counts, high-water mark and
     * error info, with zero outputs evaluated.
     */
    public Status(String flowHash, String dataVersion, RunningStatus runningStatus, long version,
                  ErrorMessage errorMessage, String rootCauseErrorMsg, SampledState isSampled) {
        this(flowHash, dataVersion, runningStatus, version, errorMessage, rootCauseErrorMsg, 0, null,
             null, null, null, isSampled);
    }

    public Status(String flowHash, String dataVersion, RunningStatus runningStatus, long version,
                  ErrorMessage errorMessage, String rootCauseErrorMsg, int numberOutputsEvaluated,
                  String highWaterMark, OutputRowCounts outputRowCounts, FlowRunTiming flowRunTiming,
                  ErrorInfo errorInfo, SampledState isSampled) {
        this.flowHash = flowHash;
        this.dataVersion = dataVersion;
        this.runningStatus = runningStatus;
        this.version = version;
        this.errorMessage = errorMessage;
        this.rootCauseErrorMsg = rootCauseErrorMsg;
        this.numberOutputsEvaluated = numberOutputsEvaluated;
        this.highWaterMark = highWaterMark;
        this.outputRowCounts = outputRowCounts;
        this.flowRunTiming = flowRunTiming;
        this.errorInfo = errorInfo;
        this.isSampled = isSampled;
    }
}
