package com.vallalor.loom.lang.api.logicalmodel;

/**
 * How a calculated field is computed: materialize writes it out as a column of the entity; model
 * keeps it as a definition that other calculations inline.
 */
public enum CalculationType {
    materialize,
    model
}
