package com.vallalor.loom.execution.engine.binStrategy;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Which columns of a flow run's results are binned for the profile of each column.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({@JsonSubTypes.Type(value = BinNoColumns.class, name = "none")})
public abstract class BinSelector {
    /** Whether the column of the results with this name is binned. */
    public abstract boolean binsColumn(String columnName);
}
