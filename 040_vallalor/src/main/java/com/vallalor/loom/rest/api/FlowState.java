package com.vallalor.loom.rest.api;

import java.util.UUID;

/**
 * A flow run as the client sees it: its id, status and errors.
 */
public class FlowState {
    public UUID uuid;
    public Status status;
    public ErrorInfo errorInfo;
}
