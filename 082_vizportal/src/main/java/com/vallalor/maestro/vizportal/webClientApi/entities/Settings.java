/*
 * Jackson entity for five feature switches read from JSON: flow parameters, their any-type and
 * system-type variants, generative AI prep, and the selected-connection federation strategy.
 * Unknown members are ignored.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings {
    /**
     * All five switches are primitives, so a switch missing from the JSON reads as false, and a
     * caller cannot tell an absent switch from one that is off.
     */
    @JsonProperty("flowParametersEnabled")
    private boolean flowParametersEnabled;

    /**
     * The class does not tie the any-type and system-type switches to flowParametersEnabled; each
     * one is read, stored and returned on its own, so a caller must check the main switch itself.
     */
    @JsonProperty("flowParametersAnyTypeEnabled")
    private boolean flowParametersAnyTypeEnabled;

    @JsonProperty("flowParametersSystemTypeEnabled")
    private boolean flowParametersSystemTypeEnabled;

    @JsonProperty("generativeAiPrep")
    private boolean generativeAiPrep;

    @JsonProperty("flowFederationStrategySelectedConnectionEnabled")
    private boolean flowFederationStrategySelectedConnectionEnabled;

    public void setFlowParametersEnabled(boolean enabled) {
        flowParametersEnabled = enabled;    
    }

    public boolean getFlowParametersEnabled() {
        return flowParametersEnabled;
    }

    public void setFlowParametersAnyTypeEnabled(boolean enabled) {
        flowParametersAnyTypeEnabled = enabled;
    }

    public boolean getFlowParametersAnyTypeEnabled() {
        return flowParametersAnyTypeEnabled;
    }

    public void setFlowParametersSystemTypeEnabled(boolean enabled) {
        flowParametersSystemTypeEnabled = enabled;
    }

    public boolean getFlowParametersSystemTypeEnabled() {
        return flowParametersSystemTypeEnabled;
    }

    public void setGenerativeAiPrep(boolean enabled) {
        generativeAiPrep = enabled;
    }

    public boolean getGenerativeAiPrep() {
        return generativeAiPrep;
    }

    public void setFlowFederationStrategySelectedConnectionEnabled(boolean enabled) {
        flowFederationStrategySelectedConnectionEnabled = enabled;
    }

    public boolean getFlowFederationStrategySelectedConnectionEnabled() {
        return flowFederationStrategySelectedConnectionEnabled;
    }
}
