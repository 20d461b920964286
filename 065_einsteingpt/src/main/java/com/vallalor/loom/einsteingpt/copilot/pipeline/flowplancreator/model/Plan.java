/*
 * Top-level plan as Jackson reads it, made of an ordered list of steps and a text explaining them
 * to the user. The steps are written under "functions", and "steps" is also accepted as input.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Plan {
    @JsonProperty(value = "functions", access = JsonProperty.Access.READ_WRITE)
    @JsonAlias("steps")
    private List<Step> steps;
    /**
     * WRITE_ONLY means Jackson sets this from JSON but leaves it out when the plan is serialized.
     */
    @JsonProperty(value = "userFriendlyExplanation", access = JsonProperty.Access.WRITE_ONLY)
    private String explanation;

    public List<Step> getSteps() {
        return steps;
    }

    public String getExplanation() {
        return explanation;
    }


    @JsonProperty(value = "functions", access = JsonProperty.Access.READ_WRITE)
    @JsonAlias("steps")
    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    @JsonProperty(value = "userFriendlyExplanation", access = JsonProperty.Access.WRITE_ONLY)
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public Plan() {
    }

    public Plan(List<Step> steps, String explanation) {
        this.steps = steps;
        this.explanation = explanation;
    }
}
