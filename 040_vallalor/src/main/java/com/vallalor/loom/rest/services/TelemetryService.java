/*
 * Declares the telemetry events the program sends. Flow-run and output-node-run events each come
 * as a start call taking the FlowRequestMsg and a completion call taking only the FlowState. Every
 * event carries the caller's FlowEditSession.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

/**
 * Sends the program's usage telemetry: flow runs, document updates, publishing, and the start of
 * the Endeavour client.
 */
public interface TelemetryService {
    void sendFlowStartedTelemetry(FlowState state, FlowRequestMsg flowRequestMsg, FlowEditSession flowEditSession);

    void checkStatusAndSendFlowCompleteTelemetry(FlowState state, FlowEditSession flowEditSession);

    void sendDocumentUpdatedTelemetry(LoomDoc loomDoc, boolean isSuccessfullyCompiled, FlowEditSession flowEditSession);

    /**
     * Takes the server's details as separate values: versions, on-premises flag, platform, role,
     * document version and connection auth info.
     */
    void sendFlowPublishedTelemetry(boolean packagedInputs, MaestroSoftwareVersion builderVersion, String docMinSoftwareVersion,
        String serverVersion, String serverDocVersion, boolean serverIsOnPrem, String serverPlatform, String role,
        String vizportalDocumentVersion, String connectionAuthInfo, FlowEditSession flowEditSession);

    void sendOutputNodeRunStartedTelemetry(FlowState state, FullFlowMetadata fullFlowMetadata, FlowRequestMsg flowRequestMsg,
        FlowEditSession flowEditSession);

    void checkStatusAndSendOutputNodeRunCompletedTelemetry(FlowState state, FlowEditSession flowEditSession);

    /**
     * Returns a boolean, unlike the void event calls.
     */
    boolean startEndeavour();
}
