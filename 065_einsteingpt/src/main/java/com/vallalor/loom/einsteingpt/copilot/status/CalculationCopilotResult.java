/*
 * Copilot result carrying a generated calculation, serialized with "type" set to "calculation" by
 * the base class mapping.
 */
package com.vallalor.loom.einsteingpt.copilot.status;

import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@SuperBuilder
public class CalculationCopilotResult extends CopilotResult {
  private Calculation calculation;
}
