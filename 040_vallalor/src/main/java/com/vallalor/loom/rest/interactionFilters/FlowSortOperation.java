/*
 * Sorts ascending unless the client sets ascending to false.
 */
package com.vallalor.loom.rest.interactionFilters;

/** A sort the client puts on the results of a request: an expression over the result's columns. */
public class FlowSortOperation {
    public String expression;
    public boolean ascending = true;
}
