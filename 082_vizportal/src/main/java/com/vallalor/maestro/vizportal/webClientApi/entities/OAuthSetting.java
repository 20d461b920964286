/*
 * Jackson entity for one entry of a server's oauthSettings list, holding a type string and a
 * supportsGenericAuth flag; unknown JSON members are skipped.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuthSetting {
    @JsonProperty("type")
    private String type;

    /**
     * This is a primitive, so a missing member leaves false rather than null.
     */
    @JsonProperty("supportsGenericAuth")
    private boolean supportsGenericAuth;

    public String getType() {
       return type; 
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getSupportsGenericAuth() {
       return supportsGenericAuth; 
    }

    public void setSupportsGenericAuth(boolean supportsGenericAuth) {
        this.supportsGenericAuth = supportsGenericAuth;
    }
}
