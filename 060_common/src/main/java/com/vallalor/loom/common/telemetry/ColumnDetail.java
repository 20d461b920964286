/*
 * Holds a telemetry column as text plus the attribute type LoomEmitter uses to parse it before
 * sending; the no-argument constructor leaves every field null.
 */
package com.vallalor.loom.common.telemetry;

import io.pelsatro.common.AttributeValue;

/**
 * One column of a telemetry table row: its name, value and the attribute type it is sent as.
 */
public class ColumnDetail {
    public String columnName;
    public String value;
    public AttributeValue.Type type;

    public ColumnDetail() {
    }

    public ColumnDetail(String columnName, String value, AttributeValue.Type type) {
        this.columnName = columnName;
        this.value = value;
        this.type = type;
    }

    @Override
    public String toString() {
        return columnName + "=" + value;
    }
}
