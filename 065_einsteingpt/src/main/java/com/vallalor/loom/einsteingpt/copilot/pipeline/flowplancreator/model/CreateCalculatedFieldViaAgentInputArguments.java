/*
 * Holds the prompt from which a step's calculation is to be written, and turns the returned
 * calculation into the follow-up step. The prompt is read under calcGeneratingPrompt and exposed
 * through the interface getter.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IDelegatingToCalcAgent;

/** A calculated field step whose calculation the calc agent writes from the prompt. */
public class CreateCalculatedFieldViaAgentInputArguments extends InputArguments implements IDelegatingToCalcAgent {

    @JsonAlias("calcGeneratingPrompt")
    private String calcGeneratingPrompt;

    /**
     * Builds a new step that keeps the original explanation and title but pairs the
     * after-delegation name with arguments holding the created calculation. The prompt does not
     * carry over, and the original step is only read through its getters.
     */
    @Override
    public Step createStepFromAgentResponse(Calculation createdCalculation, Step originalStep) {
        return new Step(originalStep.getExplanation(),
                        "CreateCalculatedFieldAfterDelegationToAgent",
                        originalStep.getTitle(),
                        new CreateCalculatedFieldAfterDelegationToAgentInputArguments(createdCalculation));
    }

    @Override
    public String getCalcGeneratingPrompt() {
        return calcGeneratingPrompt;
    }

    @JsonAlias("calcGeneratingPrompt")
    public void setCalcGeneratingPrompt(String calcGeneratingPrompt) {
        this.calcGeneratingPrompt = calcGeneratingPrompt;
    }

    public CreateCalculatedFieldViaAgentInputArguments() {}

    public CreateCalculatedFieldViaAgentInputArguments(String calcGeneratingPrompt) {
        this.calcGeneratingPrompt = calcGeneratingPrompt;
    }
}
