package com.vallalor.loom.floworchestration.utils;

import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionNode;
import com.vallalor.loom.doc.fileformat.v2021_1_3.PredictionSettings;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SalesforcePredictionSettings;
import com.vallalor.loom.doc.fileformat.v2021_1_3.SuperPredictionNode;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.doc.fileformat.v2026_1_0.FederationStrategy;
import com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy;
import com.vallalor.loom.floworchestration.exceptions.FlowRuntimeConnectionIdNotFoundException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A connection ID generator class for flow run connection IDs.
 *
 * To generate flow run connection IDs, we take the original connection ID and append
 * "#" and the flow run ID to it. The newly generated ID consists of the original ID
 * so it will have a 1:1 mapping to the original ID.
 */
public class FlowRuntimeConnectionIdGenerator {
  private static final Logger logger = LoggerFactory.getLogger(FlowRuntimeConnectionIdGenerator.class);

  private final String flowOrchestrationId;

  private Map<String, String> oldConnectionIdToNewConnectionIdMap;
  private LoomDoc updatedLoomDoc;
  private Map<String, Map<String, String>> updatedConnectionInfoMap;

  /**
   * The class takes in the flow orchestration ID, and generates flow run connection IDs
   * according to the original connection ID and flow orchestration ID.
   * @param flowOrchestrationId The ID of the flow orchestration.
   */
  public FlowRuntimeConnectionIdGenerator(String flowOrchestrationId) {
    // The map, doc and info map stay null until updateConnectionIdsToFlowRuntimeConnectionIds is
    // called.
    this.flowOrchestrationId = flowOrchestrationId;
    this.oldConnectionIdToNewConnectionIdMap = null;
    this.updatedLoomDoc = null;
    this.updatedConnectionInfoMap = null;
  }

  /**
   * Return the updated LoomDoc object after calling updateConnectionIdsToFlowRuntimeConnectionIds
   *
   * @return The LoomDoc with flow run connection IDs.
   */
  public LoomDoc getUpdatedLoomDoc() {
    return updatedLoomDoc;
  }

  /**
   * Return the updated connection info map after calling updateConnectionIdsToFlowRuntimeConnectionIds
   * @return The connection info map keyed by flow run connection IDs.
   */
  public Map<String, Map<String, String>> getUpdatedConnectionInfoMap() {
    return updatedConnectionInfoMap;
  }

  /**
   * Given the LoomDoc and connection info map that contains the database information,
   * this function updates all the old connection IDs to the flow run connection IDs.
   * The new LoomDoc and connection info map can be obtained using getter functions.
   *
   * @param originalLoomDoc The LoomDoc with the original connection IDs.
   * @param originalConnectionInfoMap The connection info map with original connection IDs.
   * @throws FlowRuntimeConnectionIdNotFoundException
   *         If ID generation failed for one or more connection IDs.
   */
  public void updateConnectionIdsToFlowRuntimeConnectionIds(
      LoomDoc originalLoomDoc,
      Map<String, Map<String, String>> originalConnectionInfoMap)
      throws FlowRuntimeConnectionIdNotFoundException {
    List<String> allConnectionIds = new ArrayList<>();
    // An ID listed under both connectionIds and dataConnectionIds counts as a duplicate and is
    // mapped once.
    allConnectionIds.addAll(originalLoomDoc.getConnectionIds());
    allConnectionIds.addAll(originalLoomDoc.getDataConnectionIds());

    // The map must be built before either rewrite runs, because every lookup in updateLoomDoc and
    // updateConnectionInfoMap reads it. It is built from the ID lists of the unmodified doc.
    generateConnectionIdMap(allConnectionIds);
    // updateLoomDoc rewrites originalLoomDoc in place and returns the same object. If a lookup
    // throws partway through, the caller's doc is left partly rewritten.
    updatedLoomDoc = updateLoomDoc(originalLoomDoc);
    updatedConnectionInfoMap = updateConnectionInfoMap(originalConnectionInfoMap);
  }

  /**
   * Returns a collection of flow runtime connection IDs generated.
   *
   * @return A collection of flow runtime connection IDs
   */
  public Collection<String> getFlowRuntimeConnectionIds() {
    // This is valid only after updateConnectionIdsToFlowRuntimeConnectionIds has run. Before that
    // the map is null.
    return oldConnectionIdToNewConnectionIdMap.values();
  }

  /**
   * Returns the original connection ID from the flow run connection ID. In order
   * for this to work, updateConnectionIdsToFlowRuntimeConnectionIds should be called
   * before. If no mapping is found, the given ID is returned.
   *
   * @param flowRuntimeConnectionId The flow run connection ID that is generated
   *                                from generateConnectionIdMap.
   * @return Original connection ID.
   */
  public String getOriginalConnectionId(String flowRuntimeConnectionId) {
    // Before any update the map is null, so the given ID is returned unchanged. The lookup is a
    // linear scan over all mappings.
    if (oldConnectionIdToNewConnectionIdMap != null) {
      for (Map.Entry<String, String> entry : oldConnectionIdToNewConnectionIdMap.entrySet()) {
        if (entry.getValue().equals(flowRuntimeConnectionId)) {
          return entry.getKey();
        }
      }
    }

    return flowRuntimeConnectionId;
  }

  /**
   * Create mapping between original connection IDs and generated connection IDs.
   */
  private void generateConnectionIdMap(List<String> originalConnectionIds) {
    Map<String, Long> originalConnectionIdsCounter = originalConnectionIds.stream()
            .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));

    // if original connection IDs contains duplication, ignore it and log a warning message.
    Set<String> uniqueOriginalConnectionIds = originalConnectionIdsCounter.keySet();
    // Duplicates only produce a warning. The key set already collapses them, so each ID maps to
    // exactly one flow run ID.
    if (uniqueOriginalConnectionIds.size() < originalConnectionIds.size()) {
      List<String> duplicatedConnectionIds = originalConnectionIdsCounter.entrySet().stream()
          .filter(entry -> entry.getValue() > 1)
          .map(entry -> entry.getKey())
          .collect(Collectors.toList());
      // This check runs only when assertions are enabled. The filter cannot come back empty once
      // the unique count is below the total.
      assert duplicatedConnectionIds.size() > 0;
      logger.warn("Duplicated connection IDs {} found in flow run {}",
          String.join(",", duplicatedConnectionIds),
          flowOrchestrationId);
    }

    // The keys are already unique, so toMap cannot hit a duplicate key. For example, connection
    // "abc" in orchestration "run1" becomes "abc#run1".
    oldConnectionIdToNewConnectionIdMap = uniqueOriginalConnectionIds.stream()
        .collect(Collectors.toMap(
            connectionId -> connectionId,
            connectionId -> String.format("%s#%s", connectionId, flowOrchestrationId)
        ));
  }

  /**
   * Given the original connection ID, retrieve the flow run connection ID.
   */
  private String getFlowRuntimeConnectionId(String originalConnectionId)
      throws FlowRuntimeConnectionIdNotFoundException {
    String flowRuntimeConnectionId = this.oldConnectionIdToNewConnectionIdMap
        .getOrDefault(originalConnectionId, null);
    // This throws for any ID that was not in connectionIds or dataConnectionIds when the map was
    // built.
    if (flowRuntimeConnectionId == null) {
      throw new FlowRuntimeConnectionIdNotFoundException(
          new ServerStatusInfo(new TableauErrorCode(-93701938), TableauErrorSource.Content,
          TableauStatusCode.INVALID_ARGUMENT),
          originalConnectionId);
    }

    return flowRuntimeConnectionId;
  }

  /**
   * Update all connection IDs in the LoomDoc to flow run connection IDs.
   */
  private LoomDoc updateLoomDoc(LoomDoc loomDoc) throws FlowRuntimeConnectionIdNotFoundException {
    // step 0: Update all connection IDs through the setters.
    // step 0.1: update LoomDoc.connections
    var updatedConnections = new HashMap<String, DataConnection>();
    // Every key of the connections map must appear in connectionIds or dataConnectionIds, or the
    // lookup throws. The DataConnection objects are mutated and re-keyed under their new IDs.
    for (Map.Entry<String, DataConnection> entry : loomDoc.getConnections().entrySet()) {
      String oldConnectionId = entry.getKey();
      DataConnection dataConnection = entry.getValue();

      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      dataConnection.setId(flowRuntimeConnectionId);

      updatedConnections.put(flowRuntimeConnectionId, dataConnection);
    }
    loomDoc.setConnections(updatedConnections);

    // step 0.2: update LoomDoc.connectionIds.
    var updatedConnectionIds = new ArrayList<String>();
    for (String oldConnectionId : loomDoc.getConnectionIds()) {
      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      updatedConnectionIds.add(flowRuntimeConnectionId);
    }
    loomDoc.setConnectionIds(updatedConnectionIds);

    // step 0.3: update LoomDoc.dataConnections
    var updatedDataConnections = new HashMap<String, QueryDataConnection>();
    for (Map.Entry<String, QueryDataConnection> entry : loomDoc.getDataConnections().entrySet()) {
      String oldConnectionId = entry.getKey();
      QueryDataConnection queryDataConnection = entry.getValue();

      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      queryDataConnection.setId(flowRuntimeConnectionId);

      // The base connection ID must also be one of the mapped IDs. Otherwise this throws, even
      // when the data connection itself is mapped.
      String flowRuntimeBaseConnectionId = getFlowRuntimeConnectionId(queryDataConnection.getBaseConnectionId());
      queryDataConnection.setBaseConnectionId(flowRuntimeBaseConnectionId);

      updatedDataConnections.put(flowRuntimeConnectionId, queryDataConnection);
    }
    loomDoc.setDataConnections(updatedDataConnections);

    // step 0.4: LoomDoc.DataConnectionIds
    var updatedDataConnectionIds = new ArrayList<String>();
    for (String oldConnectionId : loomDoc.getDataConnectionIds()) {
      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      updatedDataConnectionIds.add(flowRuntimeConnectionId);
    }
    loomDoc.setDataConnectionIds(updatedDataConnectionIds);

    // step 0.5: LoomDoc.node
    Map<String, Node> oldNodes = loomDoc.getNodes();
    var updatedNodes = new HashMap<String, Node>();
    for (Map.Entry<String, Node> entry : oldNodes.entrySet()) {
      String nodeId = entry.getKey();
      Node node = entry.getValue();

      // if node is a container, loop over all the nodes in the container
      if (node instanceof Container container) {
        Map<String, Node> oldNodesInContainer = container.getLoomContainer().getNodes();
        Map<String, Node> updatedNodesInContainer= new HashMap<String, Node>();
        for (Map.Entry<String, Node> innerEntry : oldNodesInContainer.entrySet()) {
          String nodeIdFromContainer = innerEntry.getKey();
          Node nodeFromContainer = innerEntry.getValue();
          setConnectionIdForNode(updatedNodesInContainer, nodeIdFromContainer, nodeFromContainer);
        }
        container.getLoomContainer().setNodes(updatedNodesInContainer);
      }

      // Every node is re-added under its original key, whether or not it holds a connection ID.
      setConnectionIdForNode(updatedNodes, nodeId, node);

    }
    loomDoc.setNodes(updatedNodes);

    // step 1: Update LoomDoc.nodeProperties.
    updateNodeProperties(loomDoc);

    return loomDoc;
  }

  private void setConnectionIdForNode(Map<String, Node> updatedNodes,
      String nodeId, Node node) throws FlowRuntimeConnectionIdNotFoundException {
    // step 0.5.1: update InputNode.connectionId in LoomDoc.node
    if (node instanceof InputNode) {
      InputNode inputNode = (InputNode) node;

      String oldConnectionId = inputNode.getConnectionId();

      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      inputNode.setConnectionId(flowRuntimeConnectionId);
    }

    // step 0.5.2: update ConnectionEnabledOutputNode.connectionId in LoomDoc.node
    else if (node instanceof ConnectionEnabledOutputNode) {
      ConnectionEnabledOutputNode outputNode = (ConnectionEnabledOutputNode) node;

      String oldConnectionId = outputNode.getConnectionId();

      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      outputNode.setConnectionId(flowRuntimeConnectionId);
    }

    // step 0.5.3: update PredictionNode.predictionSettings.connectionId in LoomDoc.node
    else if (node instanceof PredictionNode) {
      rewritePredictionNode((PredictionNode) node);
    } else if (node instanceof SuperPredictionNode) {
        SuperPredictionNode predictionContainer = (SuperPredictionNode) node;
        // This assumes the action node of a SuperPredictionNode is a PredictionNode. Any other
        // type fails the cast with ClassCastException.
        rewritePredictionNode(predictionContainer.getActionNode());
    }

    updatedNodes.put(nodeId, node);
  }

  private void rewritePredictionNode(PredictionNode node)
          throws FlowRuntimeConnectionIdNotFoundException {
    PredictionNode predictionNode = node;
    PredictionSettings settings = predictionNode.getPredictionSettings();
    // Only Salesforce prediction settings carry a connection ID. Other settings types are left
    // unchanged.
    if (settings instanceof SalesforcePredictionSettings) {
      SalesforcePredictionSettings salesforceSettings =
              (SalesforcePredictionSettings) settings;
      String oldConnectionId = salesforceSettings.getConnectionId();

      String flowRuntimeConnectionId = getFlowRuntimeConnectionId(oldConnectionId);
      // The settings are rebuilt with every field carried over, and only the connection ID is
      // replaced by the flow run ID.
      SalesforcePredictionSettings updatedSettings = new SalesforcePredictionSettings(
              salesforceSettings.getPredictionDefinition(),
              salesforceSettings.getOutcomeName(),
              salesforceSettings.getTopPredictors(),
              salesforceSettings.getTopImprovements(),
              flowRuntimeConnectionId,
              salesforceSettings.getFieldMappings()
      );

      predictionNode.setPredictionSettings(updatedSettings);
    }
  }

  /**
   * Replace the connection IDs referenced by selected-connection federation strategies
   * in the node properties with flow run connection IDs.
   */
  private void updateNodeProperties(LoomDoc loomDoc) throws FlowRuntimeConnectionIdNotFoundException {
    // A doc with null or empty node properties has nothing to rewrite here.
    if (loomDoc.getNodeProperties() == null || loomDoc.getNodeProperties().isEmpty()) {
      return;
    }

    for (var propsForNode : loomDoc.getNodeProperties().values()) {
      var federationProp = propsForNode.get(FederationStrategy.NODE_PROPERTY_KEY);
      // Only a selected-connection strategy references a connection. Other strategies, or no
      // strategy, are left as they are.
      if (federationProp instanceof SelectedConnectionFederationStrategy) {
        var strategy = (SelectedConnectionFederationStrategy) federationProp;
        var runtimeId = getFlowRuntimeConnectionId(strategy.connectionId);
        // The strategy is replaced with a new instance rather than modified. The inner properties
        // map is updated for a key it already holds.
        propsForNode.put(
            FederationStrategy.NODE_PROPERTY_KEY,
            new SelectedConnectionFederationStrategy(runtimeId)
        );
      }
    }
  }

  /**
   * Update all connection IDs in the connection info map to flow run connection IDs.
   */
  private Map<String, Map<String, String>> updateConnectionInfoMap(
      Map<String, Map<String, String>> oldConnectionInfoMap) throws FlowRuntimeConnectionIdNotFoundException {
    var updatedConnectionInfoMap = new HashMap<String, Map<String, String>>();
    for (Map.Entry<String, Map<String, String>> entry : oldConnectionInfoMap.entrySet()) {
      String originalConnectionId = entry.getKey();
      // Entries whose ID was never mapped are kept under their original key. Because of this
      // check, the lookup below cannot throw.
      if (this.oldConnectionIdToNewConnectionIdMap.containsKey(originalConnectionId)) {
        updatedConnectionInfoMap.put(getFlowRuntimeConnectionId(originalConnectionId), entry.getValue());
      } else {
        updatedConnectionInfoMap.put(originalConnectionId, entry.getValue());
      }
    }

    return updatedConnectionInfoMap;
  }

}
