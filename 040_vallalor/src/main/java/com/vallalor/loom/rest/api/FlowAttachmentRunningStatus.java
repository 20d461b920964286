/*
 * The stages of attachment generation, from waiting on the parent flow through to the three end
 * states.
 */
package com.vallalor.loom.rest.api;

/** Where the generation of a flow run's subscription attachments stands. */
public enum FlowAttachmentRunningStatus {
    WaitingOnParentFlow,
    ReadyToStart,
    InProgress,
    Success,
    Failure,
    Canceled
}
