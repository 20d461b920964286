/*
 * Copilot result carrying a generated flow plan, serialized with "type" set to "plan" by the base
 * class mapping.
 */
package com.vallalor.loom.einsteingpt.copilot.status;

import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Plan;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class FlowPlanCopilotResult extends CopilotResult {
  private Plan plan;
}
