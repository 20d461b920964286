/*
 * A Lombok bean that groups fields into one map per connection kind and direction, each keyed by
 * step id.
 */
package com.elverel.loom.content.flow;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * The field-level model of a flow (its inputs' and outputs' fields by step id, with their
 * connections and lineage, its output steps and custom SQL queries) that the flow orchestrator
 * compiles and stores in the flow registry as JSON.
 */
@Data
public class FlowModel {
  private Map<String, List<FlowField>> databaseInputFieldsByNodeId;
  private Map<String, List<FlowField>> datasourceInputFieldsByNodeId;
  private Map<String, List<FlowField>> fileInputFieldsByNodeId;
  private Map<String, List<FlowField>> cloudFileInputFieldsByNodeId;
  private Map<String, List<FlowField>> virtualConnectionInputFieldsByNodeId;
  private Map<String, List<FlowField>> datasourceOutputFieldsByNodeId;
  private Map<String, List<FlowField>> fileOutputFieldsByNodeId;
  private Map<String, List<FlowField>> databaseOutputFieldsByNodeId;
  /**
   * Each step's outputFieldIds name FlowField ids.
   */
  private List<FlowOutputStep> flowOutputSteps;
  /**
   * Order matters: FlowConnection.customSqlQueryIndex points into this list by position.
   */
  private List<CustomSqlQuery> customSqlQueries;
}
