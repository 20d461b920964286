/*
 * Turns validated flow metadata into the FlowModel's input and output field maps.
 * compileFlowFields creates one FlowModelFieldCompilationState through the helper and runs the
 * helper's steps in a fixed order against it: finding fields, indexing them by id and node id,
 * creating flow fields with lineage, then creating connections. Two private methods then group the
 * resulting FlowFields by connection type and node id and set them on the model. The output steps
 * and custom SQL queries held in the state are also copied to the model.
 */
package com.vallalor.loom.floworchestration.models;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.floworchestration.exceptions.FlowModelCompileException;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.elverel.loom.content.flow.ConnectionType;
import com.elverel.loom.content.flow.FlowField;
import com.elverel.loom.content.flow.FlowModel;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/** This is used to compile fields for a flow model. */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
class FlowModelFieldCompiler {

  /**
   * The helper performs each compilation step; this class only orders the calls and copies the
   * results onto the model.
   */
  private final FlowModelFieldCompilationHelper compilationHelper;

  @Autowired
  FlowModelFieldCompiler(FlowModelFieldCompilationHelper compilationHelper) {
    this.compilationHelper = compilationHelper;
  }

  /**
   * Compiles the fields in the flow model.
   *
   * @param flowModel The flow model whose fields will be modified.
   * @param loomDoc The loomDoc that details the connections and flow steps.
   * @param flowMetadata The flow metadata associated with the loomDoc.
   * @param flowOrchestrator The flow orchestrator used to create the connections.
   * @throws FlowModelCompileException If the fields cannot be compiled.
   */
  void compileFlowFields(
      FlowModel flowModel,
      LoomDoc loomDoc,
      FullFlowMetadata flowMetadata,
      FlowOrchestrator flowOrchestrator)
      throws FlowModelCompileException {
    // The state object is the only thing passed between the helper steps, and each call below
    // works on it in turn.
    FlowModelFieldCompilationState state =
        compilationHelper.initializeCompilationState(loomDoc, flowMetadata);

    // The add methods further down read the flow-field and node-id maps from the state only after
    // all of these helper steps have run.
    compilationHelper.findInputAndOutputFields(state);
    compilationHelper.indexFieldsByIdAndNodeId(state);
    compilationHelper.createFlowFieldsWithLineage(state);
    // Both connection steps receive the loom doc's parameters together with the orchestrator.
    compilationHelper.createConnectionsForInputFlowFields(
        state, flowOrchestrator, loomDoc.getParameters());
    compilationHelper.createConnectionsAndNodesForOutputFlowFields(
        state, flowOrchestrator, loomDoc.getParameters());

    // Each add method passes newly built maps to the model's setters. If addOutputFields throws,
    // the input maps set by addInputFields stay on the model.
    addInputFields(flowModel, state);
    addOutputFields(flowModel, state);
    flowModel.setFlowOutputSteps(state.getFlowOutputSteps());
    flowModel.setCustomSqlQueries(state.getCustomSqlQueries());
  }

  /**
   * Groups each input FlowField into one of five maps by connection type, keyed by its node id.
   * Example: two DATABASE fields from node "n1" and one FILE field from node "n2" give the
   * database map {n1: [f1, f2]} and the file map {n2: [f3]}, while the other three maps stay
   * empty.
   */
  private void addInputFields(FlowModel flowModel, FlowModelFieldCompilationState state)
      throws FlowModelCompileException {
    Map<String, List<FlowField>> databaseInputFieldsByNodeId = new HashMap<>();
    Map<String, List<FlowField>> datasourceInputFieldsByNodeId = new HashMap<>();
    Map<String, List<FlowField>> fileInputFieldsByNodeId = new HashMap<>();
    Map<String, List<FlowField>> cloudFileInputFieldsByNodeId = new HashMap<>();
    Map<String, List<FlowField>> virtualConnectionInputFieldsByNodeId = new HashMap<>();

    for (Map.Entry<IntermediateField, FlowField> entry :
        state.getInputFlowFieldsByField().entrySet()) {
      IntermediateField inputField = entry.getKey();
      FlowField flowInputField = entry.getValue();

      // If a field has no entry in the node-id map, nodeId is null, and HashMap accepts null as a
      // key.
      String nodeId = state.getNodeIdsByInputField().get(inputField);
      // The connection is dereferenced directly, so each flow field must already have a
      // connection, which the connection steps set up.
      ConnectionType connectionType = flowInputField.getConnection().getConnectionType();

      switch (connectionType) {
        case DATABASE:
          // putIfAbsent creates the list for the node's first field; later fields append in the
          // order the state's map iterates.
          databaseInputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          databaseInputFieldsByNodeId.get(nodeId).add(flowInputField);
          break;
        case DATASOURCE:
          datasourceInputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          datasourceInputFieldsByNodeId.get(nodeId).add(flowInputField);
          break;
        case FILE:
          fileInputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          fileInputFieldsByNodeId.get(nodeId).add(flowInputField);
          break;
        case CLOUDFILE:
          cloudFileInputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          cloudFileInputFieldsByNodeId.get(nodeId).add(flowInputField);
          break;
        case VIRTUALCONNECTION:
          virtualConnectionInputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          virtualConnectionInputFieldsByNodeId.get(nodeId).add(flowInputField);
          break;
        // Any other type aborts the whole compile with a Content/INVALID_ARGUMENT status before
        // any input map is set on the model.
        default:
          throw new FlowModelCompileException(
              new ServerStatusInfo(
                  new TableauErrorCode(1182578018),
                  TableauErrorSource.Content,
                  TableauStatusCode.INVALID_ARGUMENT),
              "Encountered unexpected input connection type " + connectionType);
      }
    }

    // Maps are set even when empty, so the model receives empty maps rather than nulls for unused
    // connection types.
    flowModel.setDatabaseInputFieldsByNodeId(databaseInputFieldsByNodeId);
    flowModel.setDatasourceInputFieldsByNodeId(datasourceInputFieldsByNodeId);
    flowModel.setFileInputFieldsByNodeId(fileInputFieldsByNodeId);
    flowModel.setCloudFileInputFieldsByNodeId(cloudFileInputFieldsByNodeId);
    flowModel.setVirtualConnectionInputFieldsByNodeId(virtualConnectionInputFieldsByNodeId);
  }

  /**
   * Uses the same grouping for output fields but accepts only DATABASE, DATASOURCE and FILE; a
   * CLOUDFILE or VIRTUALCONNECTION output falls through to the default branch and throws.
   */
  private void addOutputFields(FlowModel flowModel, FlowModelFieldCompilationState state)
      throws FlowModelCompileException {
    Map<String, List<FlowField>> datasourceOutputFieldsByNodeId = new HashMap<>();
    Map<String, List<FlowField>> fileOutputFieldsByNodeId = new HashMap<>();
    Map<String, List<FlowField>> databaseOutputFieldsByNodeId = new HashMap<>();

    for (Map.Entry<IntermediateField, FlowField> entry :
        state.getOutputFlowFieldsByField().entrySet()) {
      IntermediateField outputField = entry.getKey();
      FlowField flowOutputField = entry.getValue();

      // Output node ids come from a separate map from the one used for inputs.
      String nodeId = state.getNodeIdsByOutputField().get(outputField);
      ConnectionType connectionType = flowOutputField.getConnection().getConnectionType();

      switch (connectionType) {
        case DATABASE:
          databaseOutputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          databaseOutputFieldsByNodeId.get(nodeId).add(flowOutputField);
          break;
        case DATASOURCE:
          datasourceOutputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          datasourceOutputFieldsByNodeId.get(nodeId).add(flowOutputField);
          break;
        case FILE:
          fileOutputFieldsByNodeId.putIfAbsent(nodeId, new ArrayList<>());
          fileOutputFieldsByNodeId.get(nodeId).add(flowOutputField);
          break;
        // As with inputs, no output map reaches the model once this branch throws.
        default:
          throw new FlowModelCompileException(
              new ServerStatusInfo(
                  new TableauErrorCode(169461203),
                  TableauErrorSource.Content,
                  TableauStatusCode.INVALID_ARGUMENT),
              "Encountered unexpected output connection type " + connectionType);
      }
    }

    // All three output maps are set, including empty ones.
    flowModel.setDatasourceOutputFieldsByNodeId(datasourceOutputFieldsByNodeId);
    flowModel.setFileOutputFieldsByNodeId(fileOutputFieldsByNodeId);
    flowModel.setDatabaseOutputFieldsByNodeId(databaseOutputFieldsByNodeId);
  }
}
