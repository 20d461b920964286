/*
 * Jackson wrapper that reads the JSON result member into a SessionInfoResult. Unknown members are
 * ignored, and a missing result leaves it null.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionInfoResponse {
    @JsonProperty("result")
    private SessionInfoResult result;

    public SessionInfoResult getResult() {
        return result;
    }

    public void setResult(SessionInfoResult result) {
        this.result = result;
    }
}
