/*
 * Exposes, for one output node, its connection object and connection id beside the table it
 * writes, for code handling incremental refresh.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.vallalor.loom.lang.api.physicalmodel.Connection;

/**
 * Where an output writes: the connection and table, so a later incremental run can read what is
 * already there.
 */
public interface IncrementalControl {
    Connection getConnection();

    String getTableName();

    String getConnectionId();

    String getOutputNodeName();
}
