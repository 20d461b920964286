/*
 * Holds the mutable status of one attachment generation run; its fields are public and set
 * directly by its users.
 */
package com.vallalor.loom.rest.api;

import com.elverel.expressions.exceptions.ErrorMessage;
import com.vallalor.loom.floworchestration.FlowRunTiming;

/** The status of a flow run's attachment generation: its state, timing, error and SOS id. */
public class AttachmentStatus {
    public FlowAttachmentRunningStatus runningStatus;
    public FlowRunTiming flowRunTiming;
    public ErrorMessage errorMessage;
    public String sosId;

    /**
     * Only the state is set here; timing, error message and SOS id stay null until assigned.
     */
    public AttachmentStatus(FlowAttachmentRunningStatus runningStatus) {
        this.runningStatus = runningStatus;
    }
}
