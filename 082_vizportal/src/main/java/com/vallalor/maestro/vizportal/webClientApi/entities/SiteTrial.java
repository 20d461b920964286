/*
 * Jackson fills the private fields straight from the annotated keys, since there are no setters;
 * once built, the object is read-only to other code.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One trial of the site as the web-client API's getSiteTrials answers it: the trial's type, its
 * status and when it ends. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SiteTrial {
    @JsonProperty("trialType")
    private String trialType;

    @JsonProperty("status")
    private String status;

    /**
     * Kept as the raw string from the answer; nothing here parses it.
     */
    @JsonProperty("endDate")
    private String endDate;

    public String getTrialType() {
        return trialType;
    }

    public String getStatus() {
        return status;
    }

    public String getEndDate() {
        return endDate;
    }
}
