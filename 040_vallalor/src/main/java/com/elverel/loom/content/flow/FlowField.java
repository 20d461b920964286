/*
 * A Lombok bean; a field's lineage is held as lists of other fields' id strings, not as object
 * references.
 */
package com.elverel.loom.content.flow;

import java.util.List;

import lombok.Data;

/**
 * One field of a flow's input or output step (id "stepId-fieldId"), its connection, and the ids
 * of the fields it comes from (outputs) or flows into (inputs).
 */
@Data
public class FlowField {
  private String fieldId;
  private String name;
  private FieldType fieldType;
  private FlowConnection connection;
  private List<String> parentFieldIds;
  private List<String> childFieldIds;
}
