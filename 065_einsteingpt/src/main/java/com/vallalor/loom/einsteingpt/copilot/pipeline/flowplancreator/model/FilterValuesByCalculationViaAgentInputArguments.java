package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IDelegatingToCalcAgent;

/**
 * Holds only the prompt; the calculation comes back from the agent and is turned into a new step.
 */
public class FilterValuesByCalculationViaAgentInputArguments extends InputArguments implements IDelegatingToCalcAgent {

    @JsonAlias("calcGeneratingPrompt")
    private String calcGeneratingPrompt;

    /**
     * To construct a Step, need to create the InputArguments of the next step preserve the original step's
     * explanation and title.
     * @param createdCalculation The calculation returned from the agent
     * @param originalStep Original step to preserve explanation and step title
     * @return the step built from the agent's calculation
     */
    @Override
    public Step createStepFromAgentResponse(Calculation createdCalculation, Step originalStep) {
        // Explanation and title carry over from the original step, but the step type is always the
        // fixed string below, whatever the original step's type was.
        return new Step(originalStep.getExplanation(),
                        "FilterValuesByCalculationAfterDelegationToAgent",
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

    public FilterValuesByCalculationViaAgentInputArguments() {}

    public FilterValuesByCalculationViaAgentInputArguments(String calcGeneratingPrompt) {
        this.calcGeneratingPrompt = calcGeneratingPrompt;
    }
}
