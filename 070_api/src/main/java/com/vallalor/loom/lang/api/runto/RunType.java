/*
 * Lists the three ways a run can refresh an output.
 */
package com.vallalor.loom.lang.api.runto;

/** How an output is refreshed by a run: as its settings say, in full, or with new rows only. */
public enum RunType {
    DEFAULT,
    FULL,
    INCREMENTAL
}
