/*
 * Reports whether telemetry is on, as one public flag that defaults to false.
 */
package com.vallalor.loom.rest.api.telemetry;

/**
 * Answer of /api/telemetry/status.
 */
public class TelemetryStatusResponse {
    public boolean enabled;
}
