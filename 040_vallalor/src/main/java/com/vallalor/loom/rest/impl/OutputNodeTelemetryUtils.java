package com.vallalor.loom.rest.impl;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.telemetry.LtApprovedString;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputOperationType;
import com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions;
import com.vallalor.loom.doc.fileformat.v2026_1_0.AutomaticFederationStrategy;
import com.vallalor.loom.doc.fileformat.v2026_1_0.FederationStrategy;
import com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.EndpointMetadata;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.api.schema.FlowNodeMetadata;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OutputNodeTelemetryUtils
{
    static Logger logger = LoggerFactory.getLogger(OutputNodeTelemetryUtils.class);
    final static String UNDEFINED_OUTPUT_OPERATION_TYPE = "undefined";
    final static String UNDEFINED_FEDERATION_STRATEGY_TYPE = "undefined";
    /**
     * Key of the default endpoint in both the previous-endpoint map and the output-field map.
     */
    final static String defaultFlowNodeMetadataKey = "Default";

    /**
     * Builds one run-started payload per output node targeted by the request. Nodes that are not
     * output nodes, or are not in the run-to set, are skipped.
     */
    public static List<List<LtEventPayloadEntry>> getOutputNodeRunStartedTelemetryPayloads(
        final FlowState state,
        final FullFlowMetadata fullFlowMetadata,
        final FlowRequestMsg flowRequestMsg)
    {
        List<List<LtEventPayloadEntry>> payloads = new ArrayList<List<LtEventPayloadEntry>>();
        if (flowRequestMsg != null)
        {
            CompilationMode compilationMode = flowRequestMsg.getCompMode();
            // Run-started events are only built for batch compilation. Any other mode, or a null
            // mode, yields an empty list.
            if (compilationMode != null && compilationMode.equals(CompilationMode.Batch))
            {
                List<Node> outputNodes = getOutputNodes(flowRequestMsg.getDoc().getAllNodes());
                List<Node> outputNodesBeingRun = getNodesBeingRun(outputNodes, flowRequestMsg.getRunToSpecifiers());

                for (Node node : outputNodesBeingRun)
                {
                    List<LtEventPayloadEntry> payload = getOutputNodeRunStartedTelemetryPayloadForNode(node, state, fullFlowMetadata, flowRequestMsg);
                    payloads.add(payload);
                }
            }
        }

        return payloads;
    }

    /**
     * Build the payload for an output node run started event
     * @param node the node for which telemetry is being posted
     * @param state the flow state (used to get the flow id)
     * @param fullFlowMetadata the flow metadata for the flow (used to get incoming, outgoing fields and types)
     * @param flowRequestMsg the flow request (used to get the connection type and output operation types)
     * @return the payload
     */
    @VisibleForTesting
    public static List<LtEventPayloadEntry> getOutputNodeRunStartedTelemetryPayloadForNode(
        final Node node,
        final FlowState state,
        final FullFlowMetadata fullFlowMetadata,
        final FlowRequestMsg flowRequestMsg)
    {
        if (node == null)
        {
            throw new IllegalArgumentException("node must be specified");
        }

        UUID flowId = null;
        UUID documentId = null;
        final UUID nodeId = convertToUuid(node.getId());
        // This is the fully qualified class name, so moving or renaming a node class changes the
        // reported node type.
        final String nodeType = node.getClass().getName();

        // These defaults are sent whenever the document, connection or node property lookups find
        // nothing. Each is still passed through its approved-string mapping below.
        String dbclass = "";
        String outputOperationType = UNDEFINED_OUTPUT_OPERATION_TYPE;
        String incrementalOutputOperationType = UNDEFINED_OUTPUT_OPERATION_TYPE;
        String federationStrategyType = UNDEFINED_FEDERATION_STRATEGY_TYPE;
        String federationStrategyDbClass = "";
        String authentication = "";
        boolean isIncrementalDefault = false;
        int incomingFlowFields = 0;
        int fieldsBeingWritten = 0;
        int spatialFieldsBeingWritten = 0;
        List<LtEventPayloadEntry> datatypeFieldsBeingWritten = new ArrayList<LtEventPayloadEntry>();

        if (state != null)
        {
            flowId = state.uuid;
        }

        if (flowRequestMsg != null)
        {
            final LoomDoc loomDoc = flowRequestMsg.getDoc();

            if (loomDoc != null)
            {
                documentId = convertToUuid(loomDoc.getDocumentId());
                dbclass = OutputNodeTelemetryUtils.getDbclassForNode(node, loomDoc);
                authentication = OutputNodeTelemetryUtils.getAuthenticationMechanism(node, loomDoc);
                OutputRefreshOptions outputRefreshOptions = getOutputRefreshOptionsForNode(node, loomDoc);

                if (outputRefreshOptions != null)
                {
                    outputOperationType = OutputNodeTelemetryUtils.getOutputOperationType(outputRefreshOptions);
                    incrementalOutputOperationType = OutputNodeTelemetryUtils.getIncrementalOutputOperationType(outputRefreshOptions);
                    isIncrementalDefault = outputRefreshOptions.isIncrementalDefault();
                }

                FederationStrategy federationStrategy =
                    OutputNodeTelemetryUtils.getFederationStrategyForNode(node, loomDoc);
                if (federationStrategy != null)
                {
                    // The runtime class's simple name is what is reported. Renaming a strategy
                    // class changes the telemetry value.
                    federationStrategyType = federationStrategy.getClass().getSimpleName();
                }
                // Called even when no strategy was found; it returns an empty string in that case.
                federationStrategyDbClass = OutputNodeTelemetryUtils.getFederationStrategyDbClass(federationStrategy, loomDoc);
            }
        }

        // Without metadata the field counts stay at zero, and no per-datatype entries are added.
        if (fullFlowMetadata != null)
        {
            List<Integer> incomingFields =
                OutputNodeTelemetryUtils.getIncomingFieldIndicesForNode(node, fullFlowMetadata);
            incomingFlowFields = incomingFields.size();

            List<IntermediateField> outgoingFields =
                OutputNodeTelemetryUtils.getOutgoingFieldsForNode(node, fullFlowMetadata);

            fieldsBeingWritten = outgoingFields.size();
            // The match is exact and case-sensitive against the literal "spatial".
            spatialFieldsBeingWritten = (int) outgoingFields.stream().filter(f -> "spatial".equals(f.getDatatype())).count();

            datatypeFieldsBeingWritten =
                OutputNodeTelemetryUtils.getDatatypeFieldsBeingWrittenPayloadForFields(outgoingFields);
        }

        List<LtEventPayloadEntry> payload = new ArrayList<LtEventPayloadEntry>();

        payload.add(new LtEventPayloadEntry("documentId", documentId));
        payload.add(new LtEventPayloadEntry("flowId", flowId));
        payload.add(new LtEventPayloadEntry("nodeId", nodeId));
        // String values are not added raw; each goes through the matching LtApprovedString method.
        payload.add(new LtEventPayloadEntry("nodeType", LtApprovedString.GetNodeType(nodeType)));
        payload.add(new LtEventPayloadEntry("dbClass", LtApprovedString.GetOutputConnectionClassName(dbclass)));
        payload.add(new LtEventPayloadEntry("outputOperationType", LtApprovedString.GetOutputOperationType(outputOperationType)));
        payload.add(new LtEventPayloadEntry("incrementalOutputOperationType", LtApprovedString.GetIncrementalOutputOperationType(incrementalOutputOperationType)));
        payload.add(new LtEventPayloadEntry("isIncrementalDefault", isIncrementalDefault));
        payload.add(new LtEventPayloadEntry("incomingFlowFields", incomingFlowFields));
        payload.add(new LtEventPayloadEntry("fieldsBeingWritten", fieldsBeingWritten));
        payload.add(new LtEventPayloadEntry("spatialFieldsBeingWritten", spatialFieldsBeingWritten));
        // A variable number of per-datatype entries is inserted here, between the fixed entries. A
        // "spatial" datatype yields an entry with the same name as spatialFieldsBeingWritten
        // above.
        payload.addAll(datatypeFieldsBeingWritten);
        payload.add(new LtEventPayloadEntry("authentication", LtApprovedString.GetConnectionAuthenticationMechanism(authentication)));
        payload.add(new LtEventPayloadEntry("federationStrategyType", LtApprovedString.GetFederationStrategyType(federationStrategyType)));
        payload.add(new LtEventPayloadEntry("federationStrategyDbClass", LtApprovedString.GetFederationStrategyDbClass(federationStrategyDbClass)));

        return payload;
    }

    /**
     * Build a list of payloads for output node run completed.  There will be one for each output node in the flow.
     * @param state the flow state, which contains run time information for output nodes
     * @return the list of completed payloads
     */
    static List<List<LtEventPayloadEntry>> getOutputNodeRunCompletedTelemetryPayloads(final FlowState state)
    {
        List<List<LtEventPayloadEntry>> payloads = new ArrayList<List<LtEventPayloadEntry>>();

        if (state != null && state.status != null && state.status.outputRowCounts != null)
        {
            UUID flowId = state.uuid;
            OutputRowCounts outputRowCounts = state.status.outputRowCounts;

            // Only the wrapper object is null-checked above. The inner map must itself be non-null
            // here.
            if (!outputRowCounts.outputRowCounts.isEmpty())
            {
                // For each output node in the map, build the payload
                for (Map.Entry<String, OutputRowCounts.OutputRowCount> outputRowEntry : outputRowCounts.outputRowCounts.entrySet())
                {
                    OutputRowCounts.OutputRowCount nodeInfo = outputRowEntry.getValue();
                    // A key that is not a valid UUID gives a null nodeId. The per-node builder
                    // then throws IllegalArgumentException, which escapes this loop, so no
                    // payloads are returned for any node. A null state.uuid has the same effect.
                    UUID nodeId = convertToUuid(outputRowEntry.getKey());

                    List<LtEventPayloadEntry> payload =
                        getOutputNodeRunCompletedTelemetryPayloadForNode(flowId, nodeId, nodeInfo);

                    payloads.add(payload);
                }
            }
        }

        return payloads;
    }

    /**
     * Build the payload for an output node run completed event
     * @param flowId the flow ID
     * @param nodeId the node ID
     * @param nodeInfo the node info which includes run time information
     * @return the payload
     */
    @VisibleForTesting
    public static List<LtEventPayloadEntry> getOutputNodeRunCompletedTelemetryPayloadForNode(
        final UUID flowId,
        final UUID nodeId,
        final OutputRowCounts.OutputRowCount nodeInfo)
    {
        if (flowId == null)
        {
            throw new IllegalArgumentException("flow ID must be specified");
        }

        if (nodeId == null)
        {
            throw new IllegalArgumentException("node ID must be specified");
        }

        if (nodeInfo == null)
        {
            throw new IllegalArgumentException("node info must be specified");
        }

        String nodeStatus = "";

        // With no running status the empty string is passed to GetNodeStatus.
        if (nodeInfo.runningStatus != null)
        {
            nodeStatus = nodeInfo.runningStatus.getRunningStatus();
        }

        List<LtEventPayloadEntry> payload = new ArrayList<LtEventPayloadEntry>();

        payload.add(new LtEventPayloadEntry("flowId", flowId));
        payload.add(new LtEventPayloadEntry("nodeId", nodeId));
        payload.add(new LtEventPayloadEntry("rowCount", nodeInfo.rowCount));
        // Duration is end minus start with no validation. For example, start 1000 and end 1750
        // give 750.
        payload.add(new LtEventPayloadEntry("durationMilliseconds", nodeInfo.endTime - nodeInfo.startTime));
        payload.add(new LtEventPayloadEntry("status", LtApprovedString.GetNodeStatus(nodeStatus)));

        return payload;
    }

    /**
     * Converts an id string to a UUID, logging a warning and returning null when it cannot be
     * parsed.
     */
    private static UUID convertToUuid(String uuid)
    {
        try
        {
            // UUID.fromString rejects both null and malformed strings. Catching Exception covers
            // both, and the caller receives null instead of an exception.
            return UUID.fromString(uuid);
        }
        catch (Exception ex)
        {
            logger.warn(String.format("Unable to convert '%s' to UUID", uuid));
        }

        return null;
    }

    private static List<Node> getOutputNodes(Map<String, Node> nodes)
    {
        List<Node> outputNodes = nodes.values().stream()
          .filter(item -> item.getBaseType().equals(NodeBaseType.output))
          .collect(Collectors.toList());

        return outputNodes;
    }

    private static List<Node> getNodesBeingRun(List<Node> nodes, List<RunToSpecifier> runToSpecifiers)
    {
        // If there's nothing to run to, then ALL nodes are being run
        if (runToSpecifiers == null)
        {
            return nodes;
        }

        // Only RunToNode specifiers contribute node ids; other specifier kinds are ignored. A
        // non-null list with no RunToNode entries therefore selects no output nodes.
        List<String> runToNodeIds = runToSpecifiers.stream().filter(item -> (Object) item instanceof RunToNode)
            .map(item -> ((RunToNode)(Object)item).getNodeId())
            .collect(Collectors.toList());

        List<Node> nodesBeingRun = nodes.stream()
            .filter(item -> nodeIsBeingRun(item, runToNodeIds))
            .collect(Collectors.toList());

        return nodesBeingRun;
    }

    private static boolean nodeIsBeingRun(Node node, List<String> runToNodeIds)
    {
        return runToNodeIds.stream()
            .filter(item -> item.equals(node.getId()))
            .findFirst()
            .isPresent();
    }

    private static String getConnectionIdForNode(Node node)
    {
        // Only connection-enabled output nodes carry a connection id. Other output nodes get null
        // and so report no dbclass.
        if (node instanceof ConnectionEnabledOutputNode)
        {
            return ((ConnectionEnabledOutputNode)node).getConnectionId();
        }

        return null;
    }

    /**
     * Get the dbclass for an output node.
     * @param node the output node, only ConnectionEnabledOutputNode instances will return a dbclass
     * @param doc the loom doc to be used as the lookup source for the dbclass
     * @return the dbclass for the node, if a class attribute exists and the node is of the appropriate type
     * otherwise, an empty string.
     */
    private static String getDbclassForNode(final Node node, final LoomDoc doc)
    {
        String connectionId = getConnectionIdForNode(node);

        return getDbclassByID(connectionId, doc);
    }

    /**
     * Get the dbclass for a federation strategy.
     * @param federationStrategy the federation strategy to be used as the lookup source for the dbclass
     * @param doc the loom doc to be used as the lookup source for the dbclass
     * @return the dbclass of the connection selected by the federation strategy, if a class attribute exists,
     * otherwise an empty string.
     */
    private static String getFederationStrategyDbClass(final FederationStrategy federationStrategy, final LoomDoc doc)
    {
        if (federationStrategy != null && !(federationStrategy instanceof AutomaticFederationStrategy)) {
            // Every strategy that is not automatic is cast to
            // SelectedConnectionFederationStrategy. A new FederationStrategy subtype needs its own
            // branch here or this cast throws ClassCastException.
            String connectionId = ((SelectedConnectionFederationStrategy) federationStrategy).connectionId;
            return getDbclassByID(connectionId, doc);
        }

        return "";
    }

    /**Get the class name for a connectionId
     * @param connectionId the id of the connection to look up
     * @param doc the loom doc holding the connections
     * @return The class name for the connection if the connection and its attributes are not null and the class
     * exists otherwise an empty string.
     */
    private static String getDbclassByID(final String connectionId, final LoomDoc doc)
    {
        String dbclass;
        if (connectionId != null)
        {
            // The doc must be non-null when a connection id is present; callers check this before
            // calling.
            DataConnection connection = doc.getConnections().get(connectionId);

            if (connection != null)
            {
                Map<String, String> connectionAttributes = connection.getConnectionAttributes(doc.getParameters());

                // A "class" key mapped to null returns null rather than the empty string.
                if (connectionAttributes != null && connectionAttributes.containsKey("class"))
                {
                    dbclass = connectionAttributes.get("class");
                    return dbclass;
                }
            }
        }

        return "";
    }

    /**
     * Get the authentication mechanism for an output node.
     * @param node the output node, only ConnectionEnabledOutputNode instances will have an authentication mechanism
     * @param doc the loom doc to be used as the lookup source for the authentication mechanism
     * @return the authentication mechanism for the node, if an authentication attribute exists and the node is of the
     * appropriate type otherwise, an empty string.
     */
    private static String getAuthenticationMechanism(final Node node, final LoomDoc doc)
    {
        String connectionId = getConnectionIdForNode(node);

        DataConnection connection = doc.getConnections().get(connectionId);

        if (connection != null)
        {
            Map<String, String> connectionAttributes = connection.getConnectionAttributes(doc.getParameters());

            if (connectionAttributes != null)
            {
                return connectionAttributes.getOrDefault("authentication", "");
            }
        }

        return "";
    }

    /**
     * Get the top level node property instance of a node.
     * @param node the node to get the property for
     * @param loomDoc the document from which to get the node properties
     * @param propertyClass the property class to get
     * @return the instance of {@code propertyClass} for this {@code node} in {@code loomDoc}, or null if it does not exist.
     */
    private static <T extends NodeProperty> T getNodePropertyByClass(final Node node, final LoomDoc loomDoc, Class<T> propertyClass)
    {
        String nodeId = node.getId();
        Map<String, Map<String, NodeProperty>> allNodeProperties = loomDoc.getNodeProperties();

        // Returns null when the document has no properties for this node, or none of the requested
        // class.
        if (allNodeProperties != null && allNodeProperties.containsKey(nodeId))
        {
            Map<String, NodeProperty> thisNodesProperties = allNodeProperties.get(nodeId);
            // Properties are keyed by the canonical name of the requested class, not of the stored
            // instance. FederationStrategy is therefore looked up under the base class name,
            // whichever subclass is stored. A value of another type under that key makes the cast
            // below throw.
            NodeProperty nodeProperty = thisNodesProperties.get(propertyClass.getCanonicalName());

            if (nodeProperty != null)
            {
                return propertyClass.cast(nodeProperty);
            }
        }

        return null;
    }

    private static OutputRefreshOptions getOutputRefreshOptionsForNode(final Node node, final LoomDoc loomDoc)
    {
        return getNodePropertyByClass(node, loomDoc, OutputRefreshOptions.class);
    }

    private static FederationStrategy getFederationStrategyForNode(final Node node, final LoomDoc loomDoc)
    {
        return getNodePropertyByClass(node, loomDoc, FederationStrategy.class);
    }

    private static String getOutputOperationType(final OutputRefreshOptions outputRefreshOptions)
    {
        OutputOperationType outputOperationType = outputRefreshOptions.getOutputOperationType();

        if (outputOperationType != null)
        {
            // Returns the operation type's own string field; "undefined" is used when the type is
            // absent.
            return outputOperationType.outputOperationType;
        }

        return UNDEFINED_OUTPUT_OPERATION_TYPE;
    }

    private static String getIncrementalOutputOperationType(final OutputRefreshOptions outputRefreshOptions)
    {
        OutputOperationType incrementalOutputOperationType = outputRefreshOptions.getIncrementalOutputOperationType();

        if (incrementalOutputOperationType != null)
        {
            return incrementalOutputOperationType.outputOperationType;
        }

        return UNDEFINED_OUTPUT_OPERATION_TYPE;
    }

    /**
     * Get the list of incoming field indices for a node, taken from the default output of the previous node.
     * @param node the node for which incoming field indices are required.
     * @param fullFlowMetadata the metadata for the flow in which the node lives
     * @return the list of incoming field indices for the node, an empty list if no incoming field indices are
     * found
     */
    private static List<Integer> getIncomingFieldIndicesForNode(final Node node, final FullFlowMetadata fullFlowMetadata)
    {
        Map<String, FlowNodeMetadata> flowNodeMetadatas = fullFlowMetadata.getNodeToSchema();

        // Returns an empty list when the node, its default previous endpoint, or that endpoint's
        // default output is absent from the metadata.
        if (flowNodeMetadatas != null && flowNodeMetadatas.containsKey(node.getId()))
        {
            FlowNodeMetadata flowNodeMetadata = flowNodeMetadatas.get(node.getId());
            Map<String, EndpointMetadata> previousEndpointMetadata = flowNodeMetadata.getPrevious();

            if (previousEndpointMetadata != null && previousEndpointMetadata.containsKey(defaultFlowNodeMetadataKey))
            {
                EndpointMetadata previousNodeMetadata = previousEndpointMetadata.get(defaultFlowNodeMetadataKey);
                // The previous endpoint's path, as a string, is used as a key into the same
                // nodeToSchema map. That map's keys must use the same string form as
                // nodePath.toString().
                String previousNodePathString = previousNodeMetadata.nodePath.toString();

                if (flowNodeMetadatas.containsKey(previousNodePathString))
                {
                    FlowNodeMetadata previousFlowNodeMetadata = flowNodeMetadatas.get(previousNodePathString);

                    if (previousFlowNodeMetadata != null)
                    {
                        Map<String, List<Integer>> outputIntermediateFields = previousFlowNodeMetadata.getOutputIntermediateFields();

                        if (outputIntermediateFields != null && outputIntermediateFields.containsKey(defaultFlowNodeMetadataKey))
                        {
                            List<Integer> incomingColumnIndices = outputIntermediateFields.get(defaultFlowNodeMetadataKey);

                            return incomingColumnIndices;
                        }
                    }
                }
            }
        }

        return new ArrayList<Integer>();
    }

    /**
     * Get the list of outgoing fields for a node.
     * @param node the node for which outgoing fields are required.
     * @param fullFlowMetadata the metadata for the flow in which the node lives
     * @return the list of outgoing fields for the node, an empty list if no outgoing fields are found
     */
    private static List<IntermediateField> getOutgoingFieldsForNode(final Node node, final FullFlowMetadata fullFlowMetadata)
    {
        Map<String, FlowNodeMetadata> flowNodeMetadatas = fullFlowMetadata.getNodeToSchema();

        if (flowNodeMetadatas != null && flowNodeMetadatas.containsKey(node.getId()))
        {
            FlowNodeMetadata flowNodeMetadata = flowNodeMetadatas.get(node.getId());

            if (flowNodeMetadata != null)
            {
                Map<String, List<Integer>> outputIntermediateFields = flowNodeMetadata.getOutputIntermediateFields();

                // Only the "Default" output endpoint is counted; other named outputs of the node
                // are not.
                if (outputIntermediateFields != null && outputIntermediateFields.containsKey(defaultFlowNodeMetadataKey))
                {
                    List<Integer> columnIndices = outputIntermediateFields.get(defaultFlowNodeMetadataKey);
                    List<IntermediateField> allFields = fullFlowMetadata.getIntermediateFields();

                    if (allFields != null)
                    {
                        // Column indices are positions in the flow-wide intermediate field list.
                        // An index outside that list makes get throw IndexOutOfBoundsException.
                        return columnIndices.stream()
                            .map(item -> allFields.get(item))
                            .collect(Collectors.toList());
                    }
                }
            }
        }

        return new ArrayList<IntermediateField>();
    }

    /**
     * Get the list of payload entries for the datatype of fields being written.
     * @param fields the list of fields.
     * @return the list of payload entries for the list of fields
     */
    private static List<LtEventPayloadEntry> getDatatypeFieldsBeingWrittenPayloadForFields(final List<IntermediateField> fields)
    {
        Map<String, Integer> counts = new HashMap<String, Integer>();

        for (IntermediateField field : fields)
        {
            String datatype = field.getDatatype();
            Integer newCount = counts.containsKey(datatype) ? counts.get(datatype) + 1 : 1;
            counts.put(datatype, newCount);
        }

        // Each distinct datatype becomes its own entry named "<datatype>FieldsBeingWritten". For
        // example, fields of types string, string and spatial give stringFieldsBeingWritten=2 and
        // spatialFieldsBeingWritten=1. Order follows HashMap iteration and is not defined. A null
        // datatype is counted under the key "nullFieldsBeingWritten".
        List<LtEventPayloadEntry> entries = counts.entrySet().stream()
            .map(entry -> new LtEventPayloadEntry(String.format("%sFieldsBeingWritten", entry.getKey()), entry.getValue()))
            .collect(Collectors.toList());

        return entries;
    }
}
