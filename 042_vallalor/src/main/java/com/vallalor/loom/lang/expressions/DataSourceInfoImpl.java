/*
 * Records where a type restriction came from, so that the expression compiler can report it
 * through getDescription; the node id is extra to the ISourceInfo contract and is read through
 * getNodeId.
 */
package com.vallalor.loom.lang.expressions;

import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;

/**
 * The source of a type restriction that a data source (or the user, for an input node's field)
 * made: the node that reads it and a description such as "Types from the database".
 */
public class DataSourceInfoImpl implements ISourceInfo {
    private final String nodeId;
    private final String description;

    public DataSourceInfoImpl(String nodeId, String description) {
        this.nodeId = nodeId;
        this.description = description;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
