/*
 * Holds the sign-in option picked for a published connection, read from JSON. Jackson creates it
 * through the no-argument constructor and fills the annotated private fields, skipping unknown
 * properties. After that the values are only read through the getters.
 */
package com.vallalor.loom.vizportal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The way a published connection signs in that the user picked ("embedded_password",
 * "embed_saved_credential", "server_run_as", "prompt_user", "wif_impersonate", "wif_direct"), with
 * the saved credential's user name and, for impersonation, the service account.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationOption {
    @JsonProperty("type")
    private String type;
    @JsonProperty("username")
    private String username;
    @JsonProperty("serviceAccount")
    private String serviceAccount;

    public AuthenticationOption() {
    }

    /**
     * username and serviceAccount may be null for options that do not use them.
     */
    public AuthenticationOption(String type, String username, String serviceAccount) {
        this.type = type;
        this.username = username;
        this.serviceAccount = serviceAccount;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getServiceAccount() {
        return serviceAccount;
    }
}
