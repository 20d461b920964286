/*
 * Lists the data types that a field can be declared with.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

public enum ADPDataType {
    BOOLEAN, INTEGER, REAL, DATE, DATETIME, STRING
}
