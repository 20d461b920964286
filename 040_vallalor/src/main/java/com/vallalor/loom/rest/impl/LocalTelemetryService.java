/*
 * Builds telemetry event payloads from flow requests, flow run state, documents and publish
 * details, and emits them through the shared LoomEmitter singleton. For a flow start, getNodeData
 * tallies node classes, input column counts and connection classes, and getBatchRunData counts the
 * outputs run. After the main event, batch-mode input union nodes each send their own detail and
 * filter events. The completion senders emit only once flowHasCompleted sees a finished status.
 * Most senders catch and log every exception, so a telemetry failure does not reach the caller;
 * sendFlowPublishedTelemetry does not catch. startEndeavour reads the license state with retries
 * and initializes the emitter's client from it.
 */
package com.vallalor.loom.rest.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.SetMultimap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LtApprovedString;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.parameters.ParameterDefinition;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.LicenseStateInfoPresModel;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;
import com.vallalor.loom.rest.services.TelemetryService;
import com.elverel.endeavour.client.LicenseResource;
import com.elverel.endeavour.client.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LocalTelemetryService implements TelemetryService {
    /**
     * Static so the static helpers below can log parse failures without an instance.
     */
    static Logger logger = LoggerFactory.getLogger(LocalTelemetryService.class);

    /**
     * Only startEndeavour uses this, to read the current license state.
     */
    private final LicensingContext licensingContext;

    public LocalTelemetryService(LicensingContext licensingContext) {
        this.licensingContext = licensingContext;
    }

    /**
     * Returns null for a null state, so the payload then carries a null flowId entry.
     */
    private static UUID getFlowId(FlowState state) {
        if (state != null) {
            return state.uuid;
        }
        return null;
    }

    /**
     * Any parse failure is logged and turned into null, including a null document ID, which makes
     * UUID.fromString throw. Callers then send a null documentId instead of failing the event.
     */
    private static UUID getDocumentId(LoomDoc loomDoc) {
        if (loomDoc != null) {
            try {
                return UUID.fromString(loomDoc.getDocumentId());
            } catch (Exception ex) {
                logger.warn("Could not parse doc ID to UUID - " + loomDoc.getDocumentId());
                return null;
            }
        }
        return null;
    }

    /**
     * Counts the document's parameter definitions whose type string is exactly "timestamp"; the
     * match is case-sensitive. A null document yields 0. For example, three parameters typed
     * timestamp, string and timestamp give 2.
     */
    private static int getTimestampParameterCount(LoomDoc loomDoc) {
        if (loomDoc == null) {
            return 0;
        }
        int timestampParameterCount = 0;
        final Map<String, ParameterDefinition> parameterDefsMap = loomDoc.getParameters().getParameters();
        for (Map.Entry<String, ParameterDefinition> entry: parameterDefsMap.entrySet()) {
            if (entry.getValue().type.equals("timestamp")) {
                timestampParameterCount++;
            }
        }
        return timestampParameterCount;
    }

    /**
     * Appends the session's site and user IDs as UUID-typed entries under the given keys, and adds
     * nothing for a null session. If the site ID parses but the user ID does not, the site entry
     * stays in the payload and only the user entry is missing; the failure is logged, not thrown.
     */
    public static void addSiteAndUserLuid(List<LtEventPayloadEntry> payload, FlowEditSession flowEditSession, String siteParam, String userParam) {
        if (flowEditSession != null) {
            String siteLuid = flowEditSession.getSiteLuid();
            String userLuid = flowEditSession.getUserLuid();
            try {
                payload.add(new LtEventPayloadEntry(siteParam, UUID.fromString(siteLuid)));
                payload.add(new LtEventPayloadEntry(userParam, UUID.fromString(userLuid)));
            } catch (IllegalArgumentException | NullPointerException e) {
                logger.warn("Failed to parse site_luid or user_luid as UUID", e);
            }
        }
    }

    /**
     * Sends one FlowStarted event, then per-node events, all inside one catch. Any exception while
     * building the payload, including getErrors meeting a null errorInfo, is logged and no further
     * event is sent. With a null document, the breakdown maps stay empty and the batch counts are
     * left out.
     */
    @Override
    public void sendFlowStartedTelemetry(FlowState state, FlowRequestMsg flowRequestMsg, FlowEditSession flowEditSession) {
        try {
            CompilationMode compilationMode = flowRequestMsg.getCompMode();
            LoomDoc msgDoc = flowRequestMsg.getDoc();

            // These maps start empty so the breakdown entries below still hold a value when the
            // request has no document.
            Map<String, Integer> nodeCounts = new HashMap<>();
            Map<String, Integer> inputNodeNumCols = new HashMap<>();
            Map<String, Integer> connections = new HashMap<>();
            Map<String, Integer> batchRunCounts = new HashMap<>();
            // Holds the document's nodes for the per-node loop that runs after the main event is
            // emitted.
            Map<String, Node> nodes = new HashMap<>();
            if (msgDoc != null) {
                nodes.putAll(msgDoc.getNodes());
                Map<String, Map<String, Integer>> nodeData = getNodeData(nodes, msgDoc.getConnections(),  msgDoc.getParameters());
                // All three type maps are merged into one map keyed by node class name. A class
                // present in more than one map keeps the count from the last map put.
                nodeCounts.putAll(nodeData.get("inputNodeTypes"));
                nodeCounts.putAll(nodeData.get("flowNodeTypes"));
                nodeCounts.putAll(nodeData.get("outputNodeTypes"));
                inputNodeNumCols.putAll(nodeData.get("inputNodeNumCols"));
                connections.putAll(nodeData.get("connections"));
                // Run counts are only computed for batch compilation; in any other mode the
                // outputsRun entries are left out.
                if (compilationMode != null && compilationMode.equals(CompilationMode.Batch)) {
                    batchRunCounts.putAll(getBatchRunData(flowRequestMsg, nodeData.get("outputNodeTypes")));
                }
            }

            // Anonymous ArrayList subclass whose instance initializer fills the list. It captures
            // state, msgDoc, the count maps and the session from the enclosing method.
            List<LtEventPayloadEntry> payload = new ArrayList<LtEventPayloadEntry>() {{
                UUID flowId = LocalTelemetryService.getFlowId(state);
                Integer columnCount = null;
                UUID documentId = null;
                SetMultimap<String, String> errorInfo = null;

                if (state != null) {
                    // columnCount stays null when the state has no schema, rather than being sent
                    // as 0.
                    columnCount = state.schema == null ? null : state.schema.columnSchema.size();
                    errorInfo = getErrors(state.errorInfo);
                }
                documentId = LocalTelemetryService.getDocumentId(msgDoc);

                add(new LtEventPayloadEntry("documentId", documentId));
                add(new LtEventPayloadEntry("flowId", flowId));
                add(new LtEventPayloadEntry("columnCount", columnCount));
                // parameterCount is the size of the document's parameter scope, or 0 without a
                // document.
                add(new LtEventPayloadEntry("parameterCount", msgDoc == null ? 0 : msgDoc.getParameters().size()));
                add(new LtEventPayloadEntry("timestampParameterCount", LocalTelemetryService.getTimestampParameterCount(msgDoc)));
                add(new LtEventPayloadEntry("compilationMode", compilationMode));
                add(new LtEventPayloadEntry("nodeTypeBreakdown", LtApprovedString.GetNodeInfo(nodeCounts)));
                add(new LtEventPayloadEntry("inputNodeNumCols", LtApprovedString.GetNodeInfo(inputNodeNumCols)));
                add(new LtEventPayloadEntry("connections", LtApprovedString.GetNodeInfo(connections)));
                add(new LtEventPayloadEntry("compilationErrorInfo", LtApprovedString.GetFlowErrorText(errorInfo)));
                // Filled only for batch runs with a document, so both keys are present together or
                // absent together.
                if (!batchRunCounts.isEmpty()) {
                    add(new LtEventPayloadEntry("outputsRun", batchRunCounts.get("outputsRun")));
                    add(new LtEventPayloadEntry("incrementalOutputsRun",  batchRunCounts.get("incrementalOutputsRun")));
                }

                // Here the IDs go through the approved-string wrappers as text, unlike
                // addSiteAndUserLuid, which sends them as parsed UUIDs.
                if (flowEditSession != null) {
                    String siteLuid = flowEditSession.getSiteLuid();
                    String userLuid = flowEditSession.getUserLuid();
                    add(new LtEventPayloadEntry("site_luid", LtApprovedString.GetSiteLuid(siteLuid)));
                    add(new LtEventPayloadEntry("user_luid", LtApprovedString.GetUserLuid(userLuid)));
                }
            }};

            // The main event is emitted before the per-node events. If one node throws, the outer
            // catch stops the remaining nodes, but the FlowStarted event has already gone out.
            LoomEmitter.getInstance().emit(LtEventType.FlowStarted, payload, flowEditSession);
            nodes.forEach((key, value) -> {
                // The flow and document IDs are recomputed for each node, so an unparseable
                // document ID logs one warning per node.
                sendCustomTelemetryForNode(compilationMode, getFlowId(state), getDocumentId(msgDoc), value, flowEditSession, msgDoc);
            });
        } catch (Exception ex) {
            logger.error("failed to create flow started telemetry", ex);
        }
    }

    /**
     * The node ID is parsed as a UUID before the mode check, so a non-UUID ID throws for every
     * mode and ends the caller's loop. Only batch mode with a LoadFileInputUnion node produces
     * events.
     */
    private static void sendCustomTelemetryForNode(CompilationMode compilationMode, UUID flowId, UUID documentId, Node node, FlowEditSession flowEditSession, LoomDoc loomDoc) {
        UUID nodeId = UUID.fromString(node.getId());
        if (compilationMode != null) {
            switch(compilationMode) {
                case Batch:
                    if (node instanceof LoadFileInputUnion) {
                        sendInputUnionTelemetryForNode(flowId, documentId, nodeId, (LoadFileInputUnion) node, flowEditSession, loomDoc);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The session is dereferenced directly, so it must not be null here; a null session throws
     * into sendFlowStartedTelemetry's catch. The method emits one node-details event, then one
     * filter event for each payload built from the file filters and, for Excel unions, the sheet
     * filters.
     */
    private static void sendInputUnionTelemetryForNode(UUID flowId, UUID documentId, UUID nodeId, LoadFileInputUnion<?> node, FlowEditSession flowEditSession, LoomDoc loomDoc) {
        String siteLuid = flowEditSession.getSiteLuid();
        String userLuid = flowEditSession.getUserLuid();

        List<LtEventPayloadEntry> nodeDetailsPayload = InputNodeTelemetryUtils.getFlowStartedInputUnionNodeDetailsTelemetryPayload(flowId, documentId, nodeId, node, loomDoc, siteLuid, userLuid);
        LoomEmitter.getInstance().emit(LtEventType.FlowStartedInputUnionNodeDetails, nodeDetailsPayload, flowEditSession);

        List<List<LtEventPayloadEntry>> filterDetailsPayloads = new ArrayList<>();
        if (node.getInputFileFilters() != null) {
            filterDetailsPayloads.addAll(InputNodeTelemetryUtils.getFlowStartedInputUnionNodeFilterDetailsTelemetryPayloads(flowId, documentId, nodeId, node.getInputFileFilters(), loomDoc, siteLuid, userLuid));
        }
        // Sheet-filter payloads are appended after the file-filter payloads, so their events are
        // emitted after the file-filter events. For example, 2 file filters and 1 sheet filter
        // give three filter events in that order.
        if (node instanceof LoadExcelInputUnion) {
            LoadExcelInputUnion excelInputUnionNode = (LoadExcelInputUnion) node;
            if (excelInputUnionNode.getInputSheetFilters() != null) {
                filterDetailsPayloads.addAll(InputNodeTelemetryUtils.getFlowStartedInputUnionNodeFilterDetailsTelemetryPayloads(flowId, documentId, nodeId, excelInputUnionNode.getInputSheetFilters(), loomDoc, siteLuid, userLuid));
            }
        }
        for (List<LtEventPayloadEntry> filterDetailPayload : filterDetailsPayloads) {
            LoomEmitter.getInstance().emit(LtEventType.FlowStartedInputUnionNodeFilterDetails, filterDetailPayload, flowEditSession);
        }
    }

    /**
     * A flow counts as complete when its status exists, reports not running, and is neither
     * Initializing nor Waiting. A Failed or FailedToStart status passes this check.
     */
    private static boolean flowHasCompleted(FlowState state) {
        return state != null
            && state.status != null
            && state.status.runningStatus != null
            && !state.status.runningStatus.isRunning()
            && state.status.runningStatus != RunningStatus.Initializing
            && state.status.runningStatus != RunningStatus.Waiting;
    }

    /**
     * Sends a FlowCompleted event only when flowHasCompleted holds, so callers may call this on
     * every status poll. The guard ensures state.status and runningStatus are non-null inside the
     * try.
     */
    @Override
    public void checkStatusAndSendFlowCompleteTelemetry(FlowState state, FlowEditSession flowEditSession) {
        if (flowHasCompleted(state)) {
            try {
                List<LtEventPayloadEntry> payload = new ArrayList<LtEventPayloadEntry>() {{
                    add(new LtEventPayloadEntry("flowCompletionState", state.status.runningStatus));
                    add(new LtEventPayloadEntry("flowId", state.uuid));
                    // The row total is sent as the constant 0, not read from the state.
                    add(new LtEventPayloadEntry("totalRow", 0));
                    add(new LtEventPayloadEntry("isSampled", state.status != null ? SampledState.toBoolean(state.status.isSampled) : null));
                    // getErrors flattens every node, executed-node and general error into
                    // errorType to ID pairs before the approved-string conversion.
                    add(new LtEventPayloadEntry("flowExecutionErrorInfo", LtApprovedString.GetFlowErrorText(getErrors(state.errorInfo))));

                    if (flowEditSession != null) {
                        String siteLuid = flowEditSession.getSiteLuid();
                        String userLuid = flowEditSession.getUserLuid();
                        add(new LtEventPayloadEntry("site_luid", LtApprovedString.GetSiteLuid(siteLuid)));
                        add(new LtEventPayloadEntry("user_luid", LtApprovedString.GetUserLuid(userLuid)));
                    }
                }};
                if (state.status.runningStatus.equals(RunningStatus.Failed)) {
                }
                else if (state.status.runningStatus.equals(RunningStatus.FailedToStart)) {
                }
                LoomEmitter.getInstance().emit(LtEventType.FlowCompleted, payload, flowEditSession);
            } catch (Exception ex) {
                logger.error("failed to create flow complete telemetry", ex);
            }
        }
    }

    /**
     * Sends structural counts for a document. A null document sends every count as 0 and empty
     * breakdowns, while still reporting the given compile flag. Exceptions are logged, not thrown.
     */
    @Override
    public void sendDocumentUpdatedTelemetry(LoomDoc loomDoc, boolean isSuccessfullyCompiled, FlowEditSession flowEditSession) {
        try {
            int totalNodes = 0;
            int nonAnnotationNodeCount = 0;
            int emptyContainerCount = 0;
            int medianContainerSize = 0;
            int maxContainerSize = 0;
            Map<String, Integer> nodeCounts = new HashMap<>();
            Map<String, Integer> connections = new HashMap<>();
            if (loomDoc != null) {
                Map<String, Node> nodes = loomDoc.getNodes();
                Map<String, Map<String, Integer>> nodeData = getNodeData(nodes, loomDoc.getConnections(), loomDoc.getParameters());
                Map<String, Integer> otherCounts = nodeData.get("otherCounts");
                connections.putAll(nodeData.get("connections"));

                // getNodeData always fills all five otherCounts keys, so these unboxing reads
                // cannot meet a missing key.
                totalNodes = otherCounts.get("totalNodes");
                nonAnnotationNodeCount = otherCounts.get("nonAnnotationNodeCount");
                emptyContainerCount = otherCounts.get("emptyContainerCount");
                medianContainerSize = otherCounts.get("medianContainerSize");
                maxContainerSize = otherCounts.get("maxContainerSize");

                nodeCounts.putAll(nodeData.get("inputNodeTypes"));
                nodeCounts.putAll(nodeData.get("flowNodeTypes"));
                nodeCounts.putAll(nodeData.get("outputNodeTypes"));
            }
            List<LtEventPayloadEntry> payload = new ArrayList<>();
            payload.add(new LtEventPayloadEntry("totalNodes", totalNodes));
            payload.add(new LtEventPayloadEntry("nonAnnotationNodeCount", nonAnnotationNodeCount));
            payload.add(new LtEventPayloadEntry("emptyContainerCount", emptyContainerCount));
            payload.add(new LtEventPayloadEntry("medianContainerSize", medianContainerSize));
            payload.add(new LtEventPayloadEntry("maxContainerSize", maxContainerSize));
            payload.add(new LtEventPayloadEntry("isSuccessfullyCompiled", isSuccessfullyCompiled));
            payload.add(new LtEventPayloadEntry("nodeTypeBreakdown", LtApprovedString.GetNodeInfo(nodeCounts)));
            payload.add(new LtEventPayloadEntry("connections", LtApprovedString.GetNodeInfo(connections)));

            LoomEmitter.getInstance().emit(LtEventType.DocumentUpdated, payload, flowEditSession);
        } catch (Exception ex) {
            logger.error("failed to create flow doc info telemetry", ex);
        }
    }

    /**
     * This method has no try, so a null builderVersion or session throws to the caller. Its ID
     * keys are siteLuid and userLuid, not the site_luid and user_luid used by the other events.
     */
    @Override
    public void sendFlowPublishedTelemetry(boolean packagedInputs, MaestroSoftwareVersion builderVersion, String docMinSoftwareVersion, String serverVersion, String serverDocVersion, boolean serverIsOnPrem, String serverPlatform, String role, String vizportalDocumentVersion, String connectionAuthInfo, FlowEditSession flowEditSession) {
        List<LtEventPayloadEntry> payload = new ArrayList<>();
        payload.add(new LtEventPayloadEntry("packagedInputs", packagedInputs));
        payload.add(new LtEventPayloadEntry("builderVersion", LtApprovedString.GetVersion(builderVersion.getVersionString())));
        payload.add(new LtEventPayloadEntry("docMinSoftwareVersion", LtApprovedString.GetVersion(docMinSoftwareVersion)));
        payload.add(new LtEventPayloadEntry("serverVersion", LtApprovedString.GetVersion(serverVersion)));
        payload.add(new LtEventPayloadEntry("serverDocVersion", LtApprovedString.GetVersion(serverDocVersion)));
        // The enum's toString gives the sent text, "onprem" or "online".
        payload.add(new LtEventPayloadEntry("serverEnvironment", serverIsOnPrem ? FlowPublishedTelemetryServerEnvironment.OnPrem : FlowPublishedTelemetryServerEnvironment.Online));
        payload.add(new LtEventPayloadEntry("serverPlatform", LtApprovedString.GetServerPlatform(serverPlatform)));
        payload.add(new LtEventPayloadEntry("role", LtApprovedString.GetServerUserRole(role)));
        payload.add(new LtEventPayloadEntry("vizportalDocumentVersion", LtApprovedString.GetVersion(vizportalDocumentVersion)));
        payload.add(new LtEventPayloadEntry("connectionAuthInfo", LtApprovedString.GetServerConnectionAuthInfo(connectionAuthInfo)));
        payload.add(new LtEventPayloadEntry("siteLuid", LtApprovedString.GetSiteLuid(flowEditSession.getSiteLuid())));
        payload.add(new LtEventPayloadEntry("userLuid", LtApprovedString.GetUserLuid(flowEditSession.getUserLuid())));

        LoomEmitter.getInstance().emit(LtEventType.PublishFlow, payload, flowEditSession);
    }

    /**
     * Emits one OutputNodeRunStarted event per payload built by OutputNodeTelemetryUtils, each
     * given the session IDs first. A failure stops the remaining payloads and is logged.
     */
    @Override
    public void sendOutputNodeRunStartedTelemetry(FlowState state, FullFlowMetadata fullFlowMetadata, FlowRequestMsg flowRequestMsg, FlowEditSession flowEditSession) {
        try {
            List<List<LtEventPayloadEntry>> payloads = OutputNodeTelemetryUtils.getOutputNodeRunStartedTelemetryPayloads(state, fullFlowMetadata, flowRequestMsg);
            for (List<LtEventPayloadEntry> payload : payloads) {
                addSiteAndUserLuid(payload, flowEditSession, "site_luid", "user_luid");
                LoomEmitter.getInstance().emit(LtEventType.OutputNodeRunStarted, payload, flowEditSession);
            }
        } catch (Exception ex) {
            logger.error("Failed to create output node run started telemetry", ex);
        }
    }

    /**
     * Uses the same completion gate as the flow-complete event, so output-completed events are
     * only built for finished flows.
     */
    @Override
    public void checkStatusAndSendOutputNodeRunCompletedTelemetry(FlowState state, FlowEditSession flowEditSession) {
        if (flowHasCompleted(state)) {
            try {
                List<List<LtEventPayloadEntry>> payloads = OutputNodeTelemetryUtils.getOutputNodeRunCompletedTelemetryPayloads(state);
                for (List<LtEventPayloadEntry> payload : payloads) {
                    addSiteAndUserLuid(payload, flowEditSession, "site_luid", "user_luid");
                    LoomEmitter.getInstance().emit(LtEventType.OutputNodeRunCompleted, payload, flowEditSession);
                }
            } catch (Exception ex) {
                logger.error("Failed to create output node run completed telemetry", ex);
            }
        }
    }

    /**
     * Synchronized, so concurrent starts run one at a time. Failsafe retries on any thrown
     * Throwable, up to 3 retries (4 attempts), with delays growing from one second and capped at
     * thirty. Returning false counts as a result, not a failure, so it is not retried.
     */
    @Override
    public synchronized boolean startEndeavour() {
        return Failsafe
                .with(new RetryPolicy()
                        .withBackoff(1, 30, TimeUnit.SECONDS)
                        .withMaxRetries(3)
                        .retryOn(Throwable.class))
                .onFailedAttempt(throwable -> {
                    logger.warn("Failed attempt to start Endeavour: ", throwable);
                })
                .onRetriesExceeded(throwable -> {
                    // Once the retries are used up, this listener throws a RuntimeException
                    // carrying the last failure.
                    throw new RuntimeException(String.format("Unable to start Endeavour. Retries exceeded. %s", throwable));
                })
                .get(() ->  {
                    logger.info("Starting Endeavour client");
                    LoomEmitter emitter = LoomEmitter.getInstance();
                    GetLicenseStateResultPresModel licenseState = this.licensingContext.getLicensingService().getLicenseState();
                    // A missing license state gives false without retrying.
                    if (licenseState == null) {
                        return false;
                    }
                    LicenseStateInfoPresModel licenseInfo = licenseState.licenseStateInfo;
                    String licenseId = "";
                    LicenseResource.LicenseType licenseType = null;
                    // Switching on a null activeLicenseType throws a NullPointerException, which
                    // counts as a failed attempt and is retried.
                    switch(licenseInfo.activeLicenseType) {
                        case atrChain:
                            licenseId = licenseInfo.aTRChainId;
                            licenseType = LicenseResource.LicenseType.ATR_CHAIN;
                            break;
                        case fulfillment:
                            licenseId = licenseInfo.fulfillmentId;
                            licenseType = LicenseResource.LicenseType.FULFILLMENT;
                            break;
                        default:
                            break;
                    }
                    Resource licenseResource = null;
                    // Only the ATR chain and fulfillment license types start the client; any other
                    // type leaves licenseType null and returns false.
                    if (licenseType != null) {
                        licenseResource = new LicenseResource(licenseType, licenseId);
                        emitter.initializeEndeavourClient(licenseResource);
                        return true;
                    }
                    logger.info("Skip Endeavour start.");
                    return false;
                });
    }

    /**
     * Counts nodes and connections for a document. The result maps "inputNodeTypes",
     * "flowNodeTypes", "outputNodeTypes", "inputNodeNumCols", "connections" and "otherCounts" to
     * count maps. The node-type and column maps are keyed by fully qualified node class name.
     */
    private Map<String, Map<String, Integer>> getNodeData(Map<String, Node> nodes, Map<String, DataConnection> dataConnections, ParameterScope parameterScope) {
        int totalNodes = 0;
        int nonAnnotationNodeCount = 0;
        int emptyContainerCount = 0;
        int medianContainerSize = 0;
        int maxContainerSize = 0;
        List<Integer> containerSizes = new ArrayList<>();
        Map<String, Integer> inputNodeTypes = new HashMap<String, Integer>();
        Map<String, Integer> outputNodeTypes = new HashMap<String, Integer>();
        Map<String, Integer> flowNodeTypes = new HashMap<String, Integer>();
        Map<String, Integer> inputNodeNumCols = new HashMap<String, Integer>();
        Map<String, Integer> connections = new HashMap<String, Integer>();
        Map<String, Map<String, Integer>> counts = new HashMap<>();

        // Both counters start at the top-level node count. totalNodes later adds container
        // children, while nonAnnotationNodeCount is not changed again.
        totalNodes = nonAnnotationNodeCount = nodes.keySet().size();

        for (String connectionId : dataConnections.keySet()) {
            DataConnection dataConnection = dataConnections.get(connectionId);
            Map<String, String> connectionAttributes = dataConnection.getConnectionAttributes(parameterScope);
            // Connections are tallied by their "class" attribute, resolved through the parameter
            // scope. For example, two connections with the same class give that class a count of
            // 2.
            connections.merge(connectionAttributes.get("class"), 1, Integer::sum);
        }
        for (String nodeId : nodes.keySet()) {
            Node node = nodes.get(nodeId);
            Class<?> nodeClass = node.getClass();
            String nodeClassName = node.getClass().getName();
            NodeBaseType nodeType = node.getBaseType();
            // Input nodes add their class count and column count, and union nodes also count each
            // generated input's class. Then continue skips the container check, so only non-input,
            // non-output nodes can be containers.
            if (nodeType.equals(NodeBaseType.input)) {
                inputNodeTypes.merge(nodeClassName, 1, Integer::sum);
                if (node instanceof InputNode) {
                    List<FieldParameter> fields = ((InputNode)node).getFields();
                    if (nodeClass != null && fields != null) {
                        // Field counts are summed per class. For example, two inputs of one class
                        // with 3 and 5 fields record 8.
                        inputNodeNumCols.merge(nodeClass.getName(), ((InputNode)node).getFields().size(), Integer::sum);
                    }
                }
                if (node instanceof LoadInputUnion) {
                    List<InputUnionInput> generatedNodes = ((LoadInputUnion)node).getGeneratedInputs();
                    for (InputUnionInput generatedNode : generatedNodes) {
                        inputNodeTypes.merge(generatedNode.getClass().getName(), 1, Integer::sum);
                    }
                }
                continue;
            } else if (nodeType.equals(NodeBaseType.output)) {
                outputNodeTypes.merge(nodeClassName, 1, Integer::sum);
                continue;
            } else {
                flowNodeTypes.merge(nodeClassName, 1, Integer::sum);
            }

            // Each container adds its direct children to totalNodes and their classes to
            // flowNodeTypes. A child container is counted by class but not opened, so only one
            // level is counted.
            if (node instanceof Container) {
                Map<String, Node> containerNodes = ((Container)node).getLoomContainer().getNodes();
                Set<String> containerKeys = containerNodes.keySet();
                totalNodes += containerKeys.size();
                if (containerKeys.size() == 0) {
                    emptyContainerCount++;
                } else {
                    // Only non-empty containers update the maximum; because it starts at 0, a
                    // document with only empty containers reports 0.
                    maxContainerSize = Math.max(maxContainerSize, containerKeys.size());
                }
                containerSizes.add(containerKeys.size());
                for (String containerNodeId : containerKeys) {
                    Node containerNode = containerNodes.get(containerNodeId);
                    flowNodeTypes.merge(containerNode.getClass().getName(), 1, Integer::sum);
                }
            }
        }
        if (containerSizes.size() > 0) {
            Collections.sort(containerSizes);
            // Takes the upper middle element of the sorted sizes. For example, [1, 4, 9] gives
            // index 1, so 4; [0, 2, 5, 7] gives index 2, so 5.
            medianContainerSize = containerSizes.get(containerSizes.size() / 2);
        }
        Map<String, Integer> otherCounts = new HashMap<>();

        otherCounts.put("totalNodes", totalNodes);
        otherCounts.put("nonAnnotationNodeCount", nonAnnotationNodeCount);
        otherCounts.put("emptyContainerCount", emptyContainerCount);
        otherCounts.put("medianContainerSize", medianContainerSize);
        otherCounts.put("maxContainerSize", maxContainerSize);

        counts.put("inputNodeTypes", inputNodeTypes);
        counts.put("flowNodeTypes", flowNodeTypes);
        counts.put("outputNodeTypes", outputNodeTypes);
        counts.put("inputNodeNumCols", inputNodeNumCols);
        counts.put("connections", connections);
        counts.put("otherCounts", otherCounts);
        return counts;
    }

    /**
     * A null request or outputs map returns an empty map, which makes the flow-started payload
     * leave out the run counts. With no run-to specifiers, outputsRun is the total of the output
     * type counts, for example {A: 2, B: 1} gives 3. Otherwise it is the number of specifiers.
     */
    protected static Map<String, Integer> getBatchRunData(FlowRequestMsg flowRequestMsg, Map<String, Integer> outputs) {
        Map<String, Integer> counts = new HashMap<>();
        if (flowRequestMsg == null || outputs == null) {
            return counts;
        }
        List<RunToSpecifier> runTos = flowRequestMsg.getRunToSpecifiers();

        int outputsRun = (runTos == null || runTos.isEmpty()) ? outputs.values().stream().mapToInt(i -> i).sum() : runTos.size();
        counts.put("outputsRun", outputsRun);

        int incrementalOutputs = 0;
        // An all-incremental request counts every output run as incremental; otherwise only
        // specifiers flagged incremental count, and without specifiers the count is 0.
        if (flowRequestMsg.isAllIncremental()) {
            incrementalOutputs = outputsRun;
        }
        else if (runTos != null) {
            incrementalOutputs = runTos.stream().mapToInt(runTo -> runTo.isIncremental() ? 1 : 0).sum();
        }
        counts.put("incrementalOutputsRun", incrementalOutputs);
        return counts;
    }

    /**
     * Collects executed-node, node and general errors into one list and round-trips each through
     * Jackson JSON to read its first "id" and "errorType" fields. The LinkedHashMultimap keeps
     * insertion order and drops repeated type and ID pairs. Only IOException is caught per error,
     * which is logged and skipped.
     */
    protected SetMultimap getErrors(ErrorInfo errorInfo) {
        SetMultimap<String, String> errorsIdTypeMap = LinkedHashMultimap.create();
        ObjectMapper mapper = new ObjectMapper();
        List<com.vallalor.loom.rest.api.Error> allErrors = new ArrayList<>();
        errorInfo.executedNodeErrors.values().forEach((nodeErrors) -> {
            allErrors.addAll(Arrays.asList(nodeErrors));
        });
        errorInfo.nodeErrors.values().forEach((nodeErrors) -> {
            allErrors.addAll(Arrays.asList(nodeErrors));
        });
        allErrors.addAll(errorInfo.generalErrors);

        ObjectWriter ow = new ObjectMapper().writer();
        allErrors.forEach(nodeError -> {
            try {
                String nodeErrorString = ow.writeValueAsString(nodeError);
                JsonNode nodeErrorJsonObject = mapper.readTree(nodeErrorString);
                JsonNode id = nodeErrorJsonObject.findValue("id");
                JsonNode errorType = nodeErrorJsonObject.findValue("errorType");
                // JsonNode.toString returns JSON text, so a string errorType is used as the key
                // with its surrounding quotes.
                errorsIdTypeMap.put(errorType.toString(), LtApprovedString.GetErrorId(id.toString()).toString());
            } catch (IOException e) {
                logger.warn(e.getMessage());
            }
        });
        return errorsIdTypeMap;
    }

    /**
     * Server environment value for the publish event; the text passed in each constant is what
     * toString returns.
     */
    public enum FlowPublishedTelemetryServerEnvironment {
        OnPrem("onprem"),
        Online("online");

        private final String text;

        FlowPublishedTelemetryServerEnvironment(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
