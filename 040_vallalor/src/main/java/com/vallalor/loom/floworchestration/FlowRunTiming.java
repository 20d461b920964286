/*
 * Holds a flow run's start and end times as two immutable epoch-millisecond values, set once by
 * the constructor.
 */
package com.vallalor.loom.floworchestration;

/** When a flow run started and ended (epoch milliseconds; the end is 0 while it runs). */
public class FlowRunTiming {
    private final long startTime;
    private final long endTime;

    public FlowRunTiming(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
