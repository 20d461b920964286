/*
 * FileStoreStatusBuilder maps the endpoint's state by name through valueOf, so these constant
 * names must match those of the endpoint's enum.
 */
package com.elverel.tdfs.filestore.status;

/**
 * A file store node's state as status clients see it, apart from the Thrift endpoint's enum.
 */
public enum FileStoreNodeState
{
    ACTIVE,
    ACTIVE_SYNCING,
    DOWN,
    STATUS_NOT_AVAILABLE,
    DECOMMISSIONING_READ_ONLY,
    DECOMMISSIONED_READ_ONLY,
    DECOMMISSION_FAILED_READ_ONLY
}
