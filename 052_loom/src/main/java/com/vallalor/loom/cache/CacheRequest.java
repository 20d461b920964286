/*
 * An immutable pair of node hash and database name. The cache operations pass it on as the dbName
 * and hash arguments of MaterializationCache calls.
 */
package com.vallalor.loom.cache;

/**
 * Asks the cache about one node's materialized table, by the node's hash, in the database the plan
 * runs in.
 */
public class CacheRequest {
    private final String nodeHash;
    private final String dbName;

    public CacheRequest(String nodeHash, String dbName) {
        this.nodeHash = nodeHash;
        this.dbName = dbName;
    }

    public String getNodeHash() {
        return nodeHash;
    }

    public String getDbName() {
        return dbName;
    }
}
