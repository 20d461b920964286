/*
 * Holds the error lists of one flow in public mutable fields; the maps go from node path string to
 * that node's errors.
 */
package com.vallalor.loom.rest.api;

import java.util.List;
import java.util.Map;

/**
 * The errors of a flow: general ones, and those of each node (by node id) found on compiling and
 * on running it.
 */
public class ErrorInfo {
    public List<Error> generalErrors;
    public Map<String, Error[]> nodeErrors;
    public Map<String, Error[]> executedNodeErrors;

    /**
     * Leaves all three fields null; ErrorInfoCreator.create(Status) treats such nulls as empty.
     */
    public ErrorInfo() {
    }

    public ErrorInfo(List<Error> generalErrors, Map<String, Error[]> nodeErrors, Map<String, Error[]> executedNodeErrors) {
        this.generalErrors = generalErrors;
        this.nodeErrors = nodeErrors;
        this.executedNodeErrors = executedNodeErrors;
    }
}
