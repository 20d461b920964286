/*
 * Holds the calculation produced for a delegated calculated-field step, read and written under the
 * calculation property. The one-argument constructor is what the via-agent arguments call when
 * they rebuild the step. The no-argument one lets Jackson create the object before setting the
 * field.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.vallalor.loom.einsteingpt.copilot.pipeline.common.model.Calculation;

/** The calculation the calc agent wrote for a step that delegated to it. */
public class CreateCalculatedFieldAfterDelegationToAgentInputArguments extends InputArguments {

    @JsonAlias("calculation")
    private Calculation calculation;

    public Calculation getCalculation() {
        return calculation;
    }

    @JsonAlias("calculation")
    public void setCalculation(Calculation calculation) {
        this.calculation = calculation;
    }

    public CreateCalculatedFieldAfterDelegationToAgentInputArguments() {}

    public CreateCalculatedFieldAfterDelegationToAgentInputArguments(Calculation calculation) {
        this.calculation = calculation;
    }
}
