/*
 * Jackson wrapper that reads the JSON result member into a GetUsersResult. Unknown members are
 * ignored, and an absent result leaves the field null.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUsersResponse {
    @JsonProperty("result")
    private GetUsersResult getUsersResult;

    public GetUsersResult getUsersResult() {
        return getUsersResult;
    }

    public void setGetUsersResult(GetUsersResult getUsersResult) {
        this.getUsersResult = getUsersResult;
    }
}
