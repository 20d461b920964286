/*
 * Lists the telemetry events by name. LoomEmitter sends name() as the event category, so renaming
 * a constant changes the category that is received.
 */
package com.vallalor.loom.common.telemetry;

/**
 * Telemetry events the program emits through LoomEmitter.
 */
public enum LtEventType {
    ExceptionCreated,
    PrimaryKeyFound,
    ForeignKeysFound,
    SessionReaped,
    CacheEvicted,
    CacheRecreated,
    HyperTableNotFound,
    ApplicationStart,
    ApplicationStop,
    DocumentUpdated,
    FlowStarted,
    FlowStartedInputUnionNodeDetails,
    FlowStartedInputUnionNodeFilterDetails,
    FlowCompleted,
    OutputNodeRunStarted,
    OutputNodeRunCompleted,
    PublishFlow,
    ActivateLicense,
    ActivateLicenseAtr,
    ActivateTrial,
    RegisterLicense,
    ResyncLicenses
}
