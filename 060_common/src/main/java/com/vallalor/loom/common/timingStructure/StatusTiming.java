/*
 * An immutable record of one status change of a flow run. The flow id is a string here, unlike the
 * UUID that FlowOperationTimings keeps, and the elapsed time may be fractional milliseconds.
 */
package com.vallalor.loom.common.timingStructure;

/** One change of a flow run's status and the time, in milliseconds, since the previous status. */
public class StatusTiming {
    private final String flowUuid;
    private final String fromStatus;
    private final String toStatus;
    private final double elapsedMillis;

    public StatusTiming(String flowUuid, String fromStatus, String toStatus, double elapsedMillis) {
        this.flowUuid = flowUuid;
        this.fromStatus = fromStatus;
        this.toStatus = toStatus;
        this.elapsedMillis = elapsedMillis;
    }

    public String getFlowUuid() {
        return flowUuid;
    }

    public String getFromStatus() {
        return fromStatus;
    }

    public String getToStatus() {
        return toStatus;
    }

    public double getElapsedMillis() {
        return elapsedMillis;
    }
}
