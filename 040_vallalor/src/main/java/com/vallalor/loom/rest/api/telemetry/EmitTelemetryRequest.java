/*
 * Carries a telemetry event type and its list of payload entries as public fields.
 */
package com.vallalor.loom.rest.api.telemetry;

import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;

import java.util.List;

/**
 * Body of /api/telemetry/emitTelemetry: one event with its payload.
 */
public class EmitTelemetryRequest {
    public LtEventType eventType;
    public List<LtEventPayloadEntry> payload;
}
