/*
 * Jackson fills the fields through the setters from the snake_case keys. Unknown keys are skipped
 * instead of failing the read, and a key missing from the answer leaves its getter returning null.
 */
package com.vallalor.maestro.vizportal.oAuthApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of the OAuth token endpoint's answer: the access and refresh tokens it issued.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VizportalTokenInfo {
    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("refresh_token")
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
