/*
 * Names an auth provider, a string map of its attributes and whether an access token should come
 * back.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthenticateParamsPresModel extends BasePresentationModel {
    /**
     * Read and written under the JSON key connectionClass, not provider.
     */
    @JsonProperty("connectionClass")
    public String provider;
    public Map<String, String> connectionAttributes;
    /**
     * A primitive, so NON_NULL never drops it and false is always written.
     */
    public boolean shouldReturnAccessToken;
}
