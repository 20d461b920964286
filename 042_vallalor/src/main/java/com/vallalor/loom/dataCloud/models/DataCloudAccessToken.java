/*
 * Binds the token exchange answer; the JSON keys access_token and instance_url fill the two fields
 * and every other key is ignored. There are no setters, so callers only read it.
 */
package com.vallalor.loom.dataCloud.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The data cloud token (JWT) the org exchanges a Salesforce access token for, with the data cloud
 * instance it is for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataCloudAccessToken {
    @JsonProperty("access_token")
    private String dcAccessToken;
    @JsonProperty("instance_url")
    private String dcInstanceUrl;

    public String getDcAccessToken() {
        return dcAccessToken;
    }

    public String getDcInstanceUrl() {
        return dcInstanceUrl;
    }
}
