package com.vallalor.loom.rest.api;

/**
 * Where a flow run stands.
 */
public enum RunningStatus {
    Initializing,
    Waiting,
    WaitingOnParentFlow,
    ReadyToStart,
    InProgress,
    Finished,
    Failed,
    FailedToStart,
    Cancelled;

    /** True until the run has ended (finished, failed, not started or cancelled). */
    public boolean isRunning() {
        switch (this) {
            case Finished:
            case Failed:
            case FailedToStart:
            case Cancelled:
                return false;
            default:
                return true;
        }
    }
}
