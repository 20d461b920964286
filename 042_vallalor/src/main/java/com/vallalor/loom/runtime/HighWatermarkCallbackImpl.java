/*
 * Forwards the high-watermark progress of one output endpoint to a FlowEvaluationListener. start
 * announces the endpoint with its entity, a schema generated from that entity and the watermark
 * name. getHighWaterMark and getAllRecords report values as endpoint updates, and stop marks the
 * endpoint done. Every event carries the same CallbackIdentifier, built from the endpoint and node
 * hash.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.flowEvaluation.api.CallbackIdentifier;
import com.vallalor.loom.flowEvaluation.api.FlowEvaluationListener;
import com.vallalor.loom.lang.SchemaGenerator;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.elverel.minerva.utils.IHighWatermarkCallback;

public class HighWatermarkCallbackImpl extends CallbackImpl implements IHighWatermarkCallback {
    private final FlowEvaluationListener callback;
    private final CallbackIdentifier callbackIdentifier;
    private final Entity entity;
    private final String highWatermarkName;

    /**
     * Set once a watermark is reported; only the assertion in getAllRecords reads it.
     */
    private boolean wasCalled = false;

    public HighWatermarkCallbackImpl(OutputEndpoint outputEndpoint,
                                     String nodeHash,
                                     FlowEvaluationListener flowEvaluationListener,
                                     Entity entity,
                                     String highWatermarkName)
    {
        // Built once so that the start, update and done events for this endpoint share one
        // identifier.
        this.callbackIdentifier = new CallbackIdentifier(outputEndpoint, nodeHash);
        this.callback = flowEvaluationListener;
        this.entity = entity;
        this.highWatermarkName = highWatermarkName;
    }

    @Override
    public void start() {
        callback.endpointStarted(callbackIdentifier, entity, SchemaGenerator.generate(entity), highWatermarkName);
    }

    /**
     * @param highWaterMark - highest date time version column value
     */
    public void getHighWaterMark(long highWaterMark) {
        // Set before notifying the listener, so it stays recorded even if the listener throws.
        wasCalled = true;
        callback.endpointUpdated(callbackIdentifier, highWaterMark);
    }

    /**
     * Reports the entity's row limit; can be called without a high watermark having been reported first
     */
    public void getAllRecords() {
        // only output entities may get both a high watermark and all records
        assert (!wasCalled || ((entity instanceof MaterializedEntity) && MaterializationHelpers.isOutputEntity((MaterializedEntity) entity)));
        // Sends the entity's configured row limit, not a count of rows read.
        callback.endpointUpdated(callbackIdentifier, entity.getRowLimit());
    }

    @Override
    public void stop() {
        callback.endpointDone(callbackIdentifier);
    }
}
