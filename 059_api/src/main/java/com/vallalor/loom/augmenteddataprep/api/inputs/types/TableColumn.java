/*
 * Pairs a table name with a column name.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

public class TableColumn {

    private String tableName;
    private String columnName;

}
