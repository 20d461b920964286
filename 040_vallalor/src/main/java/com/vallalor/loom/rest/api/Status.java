package com.vallalor.loom.rest.api;

/**
 * The latest status of a flow run.
 */
public class Status {
    public RunningStatus runningStatus;
    public SampledState isSampled = SampledState.SampledStateUnknown;
    public ErrorInfo errorInfo;
    public OutputRowCounts outputRowCounts;
}
