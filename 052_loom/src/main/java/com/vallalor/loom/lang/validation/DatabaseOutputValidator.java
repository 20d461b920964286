/*
 * Declares the two checks that a database output compiler answers from its own compile result T:
 * whether its table already exists and which table it writes.
 */
package com.vallalor.loom.lang.validation;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;

/**
 * An output that writes a database table: whether the table is there already, and which table it
 * is.
 */
public interface DatabaseOutputValidator<T> {
    /**
     * True when the output's table is already there; the flow edit session is passed in for the
     * lookup.
     */
    boolean overwritesExistingTable(T internalResults, FlowEditSession flowEditSession);

    /** The table the output writes, named under the given parameter values; null when it has none. */
    String getDatabaseOutputIdentifier(T internalResults, ParameterScope parameterScope);
}
