/*
 * Pairs the selected sign-in option with an OAuth flag, both read from JSON by Jackson. Unknown
 * properties are ignored, and the values can only be read afterwards.
 */
package com.vallalor.loom.vizportal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How one connection of a published flow signs in: the option the user selected and whether the
 * connection uses OAuth.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectionAuthenticationInfo {
    @JsonProperty("selectedAuthenticationOption")
    private AuthenticationOption selectedAuthenticationOption;
    /**
     * A primitive boolean, so a missing "usesOAuth" reads as false and never as null.
     */
    @JsonProperty("usesOAuth")
    private boolean usesOAuth;

    /**
     * Needed by Jackson to create the object before setting its annotated fields.
     */
    public ConnectionAuthenticationInfo() {
    }

    public ConnectionAuthenticationInfo(AuthenticationOption selectedAuthenticationOption, boolean usesOAuth) {
        this.selectedAuthenticationOption = selectedAuthenticationOption;
        this.usesOAuth = usesOAuth;
    }

    public AuthenticationOption getSelectedAuthenticationOption() {
        return selectedAuthenticationOption;
    }

    public boolean getUsesOAuth() {
        return usesOAuth;
    }
}
