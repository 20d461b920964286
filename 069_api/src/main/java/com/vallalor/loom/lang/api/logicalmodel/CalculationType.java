/*
 * Lists the three ways a calculated field is computed; CalculatedField and its builder default to
 * materialize.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * How a calculated field is computed: materialize writes it out as a column of the entity; model
 * keeps it as a definition that other calculations inline; inline is computed only for the
 * operation that uses it (e.g. the expression of a join condition), not written out.
 */
public enum CalculationType {
    materialize,
    model,
    inline
}
