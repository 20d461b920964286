/*
 * Bundles what one flow run reports to the client in public mutable fields. Its errorInfo is its
 * own field, apart from any errorInfo the status holds; ErrorInfoCreator.create(Status) builds one
 * from the latter.
 */
package com.vallalor.loom.rest.api;

import com.vallalor.loom.adp.AdpStatus;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.execution.engine.RowStatus;
import com.vallalor.loom.lang.api.Schema;

import java.util.UUID;

/**
 * A flow run as the client sees it: its id, status, errors and the schema of its result.
 */
public class FlowState {
    public UUID uuid;
    public Status status;
    public ErrorInfo errorInfo;
    public RowStatus rowStatus;
    public AdpStatus adpStatus;
    public Schema schema;
    public FlowOperationTimings timings;

    /**
     * Leaves every field null.
     */
    public FlowState() {
    }

    /**
     * Stores each argument as given, with no copying or null checks.
     */
    public FlowState(UUID uuid, Status status, ErrorInfo errorInfo, RowStatus rowStatus,
                     AdpStatus adpStatus, Schema schema, FlowOperationTimings timings) {
        this.uuid = uuid;
        this.status = status;
        this.errorInfo = errorInfo;
        this.rowStatus = rowStatus;
        this.adpStatus = adpStatus;
        this.schema = schema;
        this.timings = timings;
    }
}
