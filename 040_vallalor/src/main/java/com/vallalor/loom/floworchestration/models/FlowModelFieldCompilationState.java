/*
 * Mutable state shared by the compile steps of one flow model. Lombok makes a getter and setter
 * for each map and list, so each step can replace them wholesale. The custom SQL queries are
 * different: the list and its index map are final and change together only through
 * addCustomSqlQuery. That keeps the stored index of each flow step pointing at its query's place
 * in the list.
 */
package com.vallalor.loom.floworchestration.models;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.OutputNode;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.rest.api.schema.FlowNodeMetadata;
import com.elverel.loom.content.flow.CustomSqlQuery;
import com.elverel.loom.content.flow.FlowField;
import com.elverel.loom.content.flow.FlowOutputStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * What {@link FlowModelFieldCompilationHelper}'s steps read and fill in turn while one flow model
 * is compiled: the flow's nodes, connections and fields, the fields by node, the flow fields made
 * from them, the output steps and the custom SQL queries (one per input step, by index).
 */
@Getter
@Setter
class FlowModelFieldCompilationState {
  private Map<String, InputNode> inputNodesById;
  private Map<String, OutputNode> outputNodesById;
  private Map<String, DataConnection> connectionsById;
  private Map<String, QueryDataConnection> queryDataConnections;
  private List<IntermediateField> fields;
  private Map<String, FlowNodeMetadata> nodeMetadataByNodePathStr;
  private Map<IntermediateField, String> nodeIdsByInputField;
  private Map<IntermediateField, String> nodeIdsByOutputField;
  private Map<String, Map<String, IntermediateField>> fieldsByIdByNodeId;
  private Map<IntermediateField, FlowField> inputFlowFieldsByField;
  private Map<IntermediateField, FlowField> outputFlowFieldsByField;
  private List<FlowOutputStep> flowOutputSteps;

  /**
   * The list has no setter, so it can only be added to through addCustomSqlQuery, which keeps the
   * index map in step.
   */
  @Setter(lombok.AccessLevel.NONE)
  private final List<CustomSqlQuery> customSqlQueries = new ArrayList<>();

  private final Map<String, Integer> customSqlQueryIndexByFlowStepId = new HashMap<>();

  /**
   * The index is the list size before the append, so it is where the query lands: with two queries
   * stored, a third gets index 2. A second query with the same flow step id overwrites the map
   * entry to point at the newer one, while the older one stays in the list.
   */
  void addCustomSqlQuery(CustomSqlQuery query) {
    customSqlQueryIndexByFlowStepId.put(query.getFlowStepId(), customSqlQueries.size());
    customSqlQueries.add(query);
  }

  boolean hasCustomSqlQuery(String flowStepId) {
    return customSqlQueryIndexByFlowStepId.containsKey(flowStepId);
  }

  /**
   * Bounds test on the list, so callers can check an index before getCustomSqlQuery, where
   * List.get would throw IndexOutOfBoundsException.
   */
  boolean hasCustomSqlQuery(int index) {
    return index >= 0 && index < customSqlQueries.size();
  }

  /**
   * The map's Integer is unboxed, so a step id never added gives null and a NullPointerException;
   * test hasCustomSqlQuery(String) first.
   */
  int getCustomSqlQueryIndex(String flowStepId) {
    return customSqlQueryIndexByFlowStepId.get(flowStepId);
  }

  CustomSqlQuery getCustomSqlQuery(int index) {
    return customSqlQueries.get(index);
  }
}
