/*
 * Lists the stages of a flow run and sorts them into two groups through switch-based checks.
 * isRunning marks the working stages and isTerminal marks the final ones.
 */
package com.vallalor.loom.rest.api;

/**
 * Where a flow run stands.
 */
public enum RunningStatus {
    /**
     * Initializing and Waiting fall into neither group, so they count as neither working nor
     * final.
     */
    Initializing,
    Waiting,
    Evaluating,
    Running,
    LoadingData,
    Finished,
    Failed,
    FailedToStart,
    Cancelled;

    /** True while the run works (evaluating, running, loading data); not while it waits or starts. */
    public boolean isRunning() {
        switch (this) {
            case Evaluating:
            case Running:
            case LoadingData:
                return true;
            default:
                return false;
        }
    }

    /** True once the run has ended (finished, failed, not started or cancelled): a final state. */
    public boolean isTerminal() {
        // Any constant not listed here falls to default, so a new constant counts as non-terminal
        // until it is added.
        switch (this) {
            case Finished:
            case Failed:
            case FailedToStart:
            case Cancelled:
                return true;
            default:
                return false;
        }
    }
}
