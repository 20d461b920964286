/*
 * Lombok supplies accessors, equality, a builder and both constructors; connectionType here is a
 * plain string, not a ConnectionType value.
 */
package com.elverel.loom.content.flow;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A custom SQL query an input step of a flow reads, with the class of its connection. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CustomSqlQuery {
  private String text;
  private String name;
  private String flowStepId;
  private String connectionType;
}
