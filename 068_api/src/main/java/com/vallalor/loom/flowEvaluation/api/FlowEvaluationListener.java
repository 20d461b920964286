/*
 * Receives progress callbacks for a whole plan and for each endpoint. Every endpoint callback
 * carries a CallbackIdentifier naming the output endpoint and node hash.
 */
package com.vallalor.loom.flowEvaluation.api;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.Entity;

public interface FlowEvaluationListener {
    void planStarted();

    void endpointStarted(CallbackIdentifier identifier, Entity entity, Schema schema, String logicalNodeId);

    /**
     * The count is a boxed Long, so callers may pass null.
     */
    void endpointUpdated(CallbackIdentifier identifier, Long rowCount);

    /**
     * An overload that reports whether the endpoint is aborting instead of a row count.
     */
    void endpointUpdated(CallbackIdentifier identifier, boolean aborting);

    void endpointRunningQuery(CallbackIdentifier identifier);

    void endpointUpdatedWithDatasourceId(
        CallbackIdentifier id, Long datasourceId, String datasourceName, String datasourceSerializedToken);

    void endpointUpdatedWithDataRoleId(
        CallbackIdentifier identifier, Long dataRoleId, String dataRoleName);

    void endpointDone(CallbackIdentifier identifier);

    /**
     * The failure arrives as a LoomException, like planFailed's.
     */
    void endpointFailed(CallbackIdentifier identifier, LoomException ex);

    void planEnded();

    void planFailed(LoomException ex);

    void planCancelled();
}
