/*
 * Carries a table name and its column details as public fields with no accessors.
 */
package com.vallalor.loom.rest.api.telemetry;

import com.vallalor.loom.common.telemetry.ColumnDetail;

import java.util.List;

/**
 * Body of /api/telemetry/emitEndeavourTelemetry: one row of the named table.
 */
public class EmitEndeavourTelemetryRequest {
    public String tableName;
    public List<ColumnDetail> payload;
}
