/*
 * A Lombok bean with a builder; the written fields are referenced by id rather than held as
 * FlowField objects.
 */
package com.elverel.loom.content.flow;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** An output step of a flow and the ids of the fields it writes. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FlowOutputStep {
  private String name;
  private String stepId;
  private List<String> outputFieldIds;
}
