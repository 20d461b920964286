/*
 * Each constant carries a level equal to its declaration position, from 0 for none up to 4 for
 * output, so callers can compare how far rows are written by number.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/**
 * How far an entity's rows are written, in rising order: not at all, to a table for this run, to a
 * table kept for the flow, as an extract that stands for an input, or as a flow output.
 */
public enum MaterializationLevel {
    none(0),
    ephemerallyWritten(1),
    durablyForFlow(2),
    extractOnlyInput(3),
    output(4);

    /**
     * Rises with declaration order, so a larger level means the rows are written further.
     */
    public final int level;

    MaterializationLevel(int level) {
        this.level = level;
    }
}
