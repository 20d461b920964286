/*
 * Supplies a prompt string for generating a calculation, then combines a returned Calculation with
 * an existing Step to produce a Step.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces;

import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.Step;

public interface IDelegatingToCalcAgent {
    public String getCalcGeneratingPrompt();
       
    public Step createStepFromAgentResponse(Calculation calculation, Step step);
}
