/*
 * Lists twelve value types, Integer through Table, as plain enum constants.
 */
package com.elverel.minerva.utils;

public enum DataType {
    Integer,
    Real,
    String,
    DateTime,
    Boolean,
    Date,
    Tuple,
    Spatial,
    Unknown,
    Binary,
    Time,
    Table
}
