/*
 * Mutable filter node read by InteractionOpConverter, where a set not wins over isNullColumn,
 * which in turn wins over expression.
 */
package com.vallalor.loom.rest.interactionFilters;

/**
 * A filter the client puts on the results of a flow request: a Boolean expression over the result's
 * columns, the rows where a column is null, or the rows another filter drops.
 */
public class FlowFilterOperation {
    public String expression;
    public String isNullColumn;
    public FlowFilterOperation not;
}
