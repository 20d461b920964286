/*
 * Snapshot of an endpoint's rows tagged with a version of the run; each inner list of rowValues
 * holds one row, its values in the order of columnNames.
 */
package com.vallalor.loom.execution.engine;

import java.util.List;

/** Rows of an endpoint reported at one version of a run: the column names and the row values. */
public class RowStatus {
    public final long version;
    public final List<String> columnNames;
    public final List<List<Object>> rowValues;

    public RowStatus(long version, List<String> columnNames, List<List<Object>> rowValues) {
        this.version = version;
        this.columnNames = columnNames;
        this.rowValues = rowValues;
    }
}
