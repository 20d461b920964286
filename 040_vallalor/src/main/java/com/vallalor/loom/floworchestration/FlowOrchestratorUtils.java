/*
 * Helpers that check file paths against allowed directories and turn a flow document into lookup
 * maps and plain summaries. The path checks combine file-system checks with the ConfigUtils
 * location rules. The name-map builders read the LoomDoc held by a FlowOrchestrationContext: one
 * maps node ids to names, and another also gathers display names for input actions, fields,
 * super-node actions and annotations. The summary builders produce one ordered map per input or
 * output node and use resolveConnectionClass for the data source class. Only
 * buildFlowDocumentNameMaps checks whether the document is absent; the other context-based methods
 * read it directly.
 */
package com.vallalor.loom.floworchestration;

import com.google.common.collect.Maps;
import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.IPathBasedOutputNode;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.SuperNodeAnnotation;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FlowOrchestratorUtils {

  /**
   * Short-circuits in order, so a missing or unreadable file is rejected before the directory
   * allowlist is consulted.
   */
  boolean isValidInputPath(String filePath, List<String> safelistedInputDirs) {
    File file = new File(filePath);
    return file.exists()
        && file.canRead()
        && ConfigUtils.isInputFileLocationAllowed(filePath, safelistedInputDirs);
  }

  /**
   * Returns false for nodes that are not path-based and for an empty path list; otherwise returns
   * true at the first path that is either not writable or outside the allowed output directories.
   */
  boolean outputNodeHasInvalidOutputPath(
      OutputNode outputNode, ParameterScope parameterScope, List<String> allowedLocalOutputDirs) {
    if (!(outputNode instanceof IPathBasedOutputNode)) {
      return false;
    }

    List<String> filePaths = ((IPathBasedOutputNode) outputNode).getOutputPaths(parameterScope);
    for (String filePath : filePaths) {
      File file = new File(filePath);
      try {
        // A writability failure is turned into an invalid-path result instead of being thrown to
        // the caller.
        LoomFileUtils.assertFileIsWritable(file);
      } catch (LoomIOException e) {
        return true;
      }

      if (!ConfigUtils.isOutputFileLocationAllowed(filePath, allowedLocalOutputDirs)) {
        return true;
      }
    }

    return false;
  }

  Map<String, String> buildNodeIdNameMap(FlowOrchestrationContext context) {
    // Maps.transformValues returns a live view, so each name is read from the node at lookup time
    // and follows later changes to the document's node map.
    return Maps.transformValues(context.getLoomDoc().getAllNodes(), node -> node.getName());
  }

  FlowDocumentNameMaps buildFlowDocumentNameMaps(FlowOrchestrationContext context) {
    // No document yet when its retrieval failed: the caller falls back to empty maps.
    if (context.getLoomDoc() == null) {
      return null;
    }
    // Insertion-ordered maps keep the document's node order in the results.
    Map<String, String> nodeIdToNameMap = new LinkedHashMap<>();
    Map<String, String> displayIdToNameMap = new LinkedHashMap<>();

    for (Map.Entry<String, Node> nodeEntry : context.getLoomDoc().getAllNodes().entrySet()) {
      Node node = nodeEntry.getValue();
      // Every node gets an entry here even with a blank name, while the display map below drops
      // blank ids and names through addDisplayName.
      nodeIdToNameMap.put(nodeEntry.getKey(), node.getName());
      addDisplayName(displayIdToNameMap, node.getId(), node.getName());

      if (node instanceof InputNode) {
        addInputDisplayNames(displayIdToNameMap, (InputNode<?>) node);
      } else if (node instanceof SuperNode) {
        addSuperNodeDisplayNames(displayIdToNameMap, (SuperNode<?>) node);
      }
    }

    return new FlowDocumentNameMaps(nodeIdToNameMap, displayIdToNameMap);
  }

  private static void addInputDisplayNames(
      Map<String, String> idNameMap, InputNode<?> inputNode) {
    for (Node action : inputNode.getActions()) {
      addDisplayName(idNameMap, action.getId(), action.getName());
    }
    // Both field lists use the same rename map; a group-by field with the same name as a regular
    // field overwrites its display entry because it is added later.
    addFieldDisplayNames(idNameMap, inputNode.getFields(), inputNode.getUserRenamedFields());
    addFieldDisplayNames(
        idNameMap, inputNode.getGroupByFields(), inputNode.getUserRenamedFields());
  }

  private static void addSuperNodeDisplayNames(
      Map<String, String> idNameMap, SuperNode<?> superNode) {
    addTransformNodeDisplayName(idNameMap, superNode.getActionNode());
    addSuperNodeAnnotationDisplayNames(idNameMap, superNode.getBeforeActionAnnotations());
    addSuperNodeAnnotationDisplayNames(idNameMap, superNode.getAfterActionAnnotations());
  }

  private static void addSuperNodeAnnotationDisplayNames(
      Map<String, String> idNameMap, List<SuperNodeAnnotation> annotations) {
    if (annotations == null) {
      return;
    }
    for (SuperNodeAnnotation annotation : annotations) {
      addTransformNodeDisplayName(idNameMap, annotation.getAnnotationNode());
    }
  }

  private static void addTransformNodeDisplayName(Map<String, String> idNameMap, Node node) {
    if (node != null) {
      addDisplayName(idNameMap, node.getId(), node.getName());
    }
  }

  /**
   * Fields are keyed by their name, and the display name is taken from the user rename, then the
   * caption, then the prettified name. For example, field "f1" with no rename, a blank caption and
   * prettified name "Order Date" maps to "Order Date". A field where all three are blank is
   * skipped.
   */
  private static void addFieldDisplayNames(
      Map<String, String> idNameMap, List<FieldParameter> fields, Map<String, String> userRenamed) {
    if (fields == null) {
      return;
    }
    for (FieldParameter field : fields) {
      String fieldName = getStringParameterValue(field.getName());
      String displayName = userRenamed.get(fieldName);
      if (StringUtils.isBlank(displayName)) {
        displayName = getStringParameterValue(field.getCaption());
      }
      if (StringUtils.isBlank(displayName)) {
        displayName = getStringParameterValue(field.getPrettifiedName());
      }
      addDisplayName(idNameMap, fieldName, displayName);
    }
  }

  private static String getStringParameterValue(StringParameter parameter) {
    return parameter == null ? null : parameter.getNativeParameter();
  }

  /**
   * Skipping blank ids and names means absent information leaves no entry at all rather than an
   * empty one; a repeated id replaces the earlier name.
   */
  private static void addDisplayName(Map<String, String> idNameMap, String id, String displayName) {
    if (StringUtils.isNotBlank(id) && StringUtils.isNotBlank(displayName)) {
      idNameMap.put(id, displayName);
    }
  }

  /**
   * Each entry holds id and name, and it holds dsClass only for InputNode instances; that value
   * can be null when the connection does not resolve.
   */
  static List<Map<String, Object>> buildInputNodeSummaries(LoomDoc loomDoc) {
    Map<String, DataConnection> connections = loomDoc.getConnections();
    Map<String, QueryDataConnection> dataConnections = loomDoc.getDataConnections();
    ParameterScope parameterScope = loomDoc.getParameters();

    List<Map<String, Object>> inputs = new ArrayList<>();
    for (Node node : loomDoc.getInputNodes()) {
      Map<String, Object> info = new LinkedHashMap<>();
      info.put("id", node.getId());
      info.put("name", node.getName());
      if (node instanceof InputNode) {
        String connectionId = ((InputNode<?>) node).getConnectionId();
        info.put("dsClass", resolveConnectionClass(connectionId, connections, dataConnections, parameterScope));
      }
      inputs.add(info);
    }
    return inputs;
  }

  /**
   * Follows the order of the given ids and keeps an entry even for an id not in the document,
   * marking it "unknown" with no dsClass.
   */
  static List<Map<String, Object>> buildOutputNodeSummaries(
      LoomDoc loomDoc, List<String> outputStepIds) {
    Map<String, DataConnection> connections = loomDoc.getConnections();
    Map<String, QueryDataConnection> dataConnections = loomDoc.getDataConnections();
    ParameterScope parameterScope = loomDoc.getParameters();
    Map<String, Node> allNodes = loomDoc.getAllNodes();

    List<Map<String, Object>> outputs = new ArrayList<>();
    for (String outputStepId : outputStepIds) {
      Node node = allNodes.get(outputStepId);
      Map<String, Object> info = new LinkedHashMap<>();
      info.put("id", outputStepId);
      // The simple class name of the node stands in for its type in the summary.
      info.put("nodeType", node != null ? node.getClass().getSimpleName() : "unknown");
      if (node instanceof ConnectionEnabledOutputNode) {
        String connectionId = ((ConnectionEnabledOutputNode) node).getConnectionId();
        info.put("dsClass", resolveConnectionClass(connectionId, connections, dataConnections, parameterScope));
      }
      outputs.add(info);
    }
    return outputs;
  }

  /**
   * Resolves the dsClass for a connection ID. Handles both regular connections and query data
   * connections (which reference a base connection).
   */
  static String resolveConnectionClass(
      String connectionId,
      Map<String, DataConnection> connections,
      Map<String, QueryDataConnection> dataConnections,
      ParameterScope parameterScope) {
    // Regular connections are checked first, so an id present in both maps resolves through the
    // regular one. A query data connection is followed one step to its base connection. The result
    // is null when the id is in neither map or the base connection is missing.
    DataConnection<?> conn = connections.get(connectionId);
    if (conn != null) {
      Map<String, String> attrs = conn.getConnectionAttributes(parameterScope);
      return attrs.get("class");
    }
    QueryDataConnection qdc = dataConnections.get(connectionId);
    if (qdc != null) {
      DataConnection<?> baseConn = connections.get(qdc.getBaseConnectionId());
      if (baseConn != null) {
        Map<String, String> attrs = baseConn.getConnectionAttributes(parameterScope);
        return attrs.get("class");
      }
    }
    return null;
  }

  Map<String, StringParameter> buildConnectionIdNameMap(FlowOrchestrationContext context) {
    Map<String, StringParameter> connectionNames =
        Maps.transformValues(context.getLoomDoc().getConnections(), connection -> connection.getName());
    Map<String, StringParameter> queryDataConnectionNames =
        Maps.transformValues(
            context.getLoomDoc().getDataConnections(),
            queryDataConnection -> queryDataConnection.getName());
    // Copying into a new HashMap makes the result a fixed snapshot rather than a view, and because
    // query data connection names are added second they win on an id present in both maps.
    Map<String, StringParameter> mergedResults = new HashMap<>();
    mergedResults.putAll(connectionNames);
    mergedResults.putAll(queryDataConnectionNames);
    return mergedResults;
  }

  /**
   * Pairs the two name maps built in one pass and keeps the references it is given, without
   * copying them.
   */
  static final class FlowDocumentNameMaps {
    private final Map<String, String> nodeIdToNameMap;
    private final Map<String, String> displayIdToNameMap;

    FlowDocumentNameMaps(
        Map<String, String> nodeIdToNameMap, Map<String, String> displayIdToNameMap) {
      this.nodeIdToNameMap = nodeIdToNameMap;
      this.displayIdToNameMap = displayIdToNameMap;
    }

    Map<String, String> getNodeIdToNameMap() {
      return nodeIdToNameMap;
    }

    Map<String, String> getDisplayIdToNameMap() {
      return displayIdToNameMap;
    }
  }
}
