package com.vallalor.loom.rest.api;

import com.vallalor.loom.lang.api.Schema;

import java.util.UUID;

/**
 * A flow run as the client sees it: its id, status, errors and the schema of its result.
 */
public class FlowState {
    public UUID uuid;
    public Status status;
    public ErrorInfo errorInfo;
    public Schema schema;
}
