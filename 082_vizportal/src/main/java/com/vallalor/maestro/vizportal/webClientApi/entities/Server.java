/*
 * Jackson entity for server-wide settings read from JSON: embedded credentials, allow lists of
 * flow input and output nodes, OAuth flags and settings, and a help edition string. Unknown
 * members are skipped. The boolean members are primitives, so any that are missing read as false,
 * while the lists and helpEdition stay null.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import javax.annotation.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Server {
    @JsonProperty("embeddedCredentialsEnabled")
    private boolean embeddedCredentialsEnabled;

    /**
     * Lists are stored and returned by reference with no copy, so changes made through a getter
     * alter this object.
     */
    @JsonProperty("flowInputNodeAllowList")
    private List<String> flowInputNodeAllowList;

    @JsonProperty("flowOutputNodeAllowList")
    private List<String> flowOutputNodeAllowList;

    @Nullable
    @JsonProperty("flowShowAllowedPathsEnabled")
    private boolean flowShowAllowedPathsEnabled;

    @JsonProperty("oauthGoogleEnabled")
    private boolean oauthGoogleEnabled;

    @JsonProperty("oauthSalesforceEnabled")
    private boolean oauthSalesforceEnabled;
    
    /**
     * Each OAuthSetting carries a type and a supportsGenericAuth flag; this list also drives
     * getSavedCredentialsEnabled.
     */
    @JsonProperty("oauthSettings")
    private List<OAuthSetting> oauthSettings;

    @Nullable
    @JsonProperty("helpEdition")
    private String helpEdition;

    public boolean getEmbeddedCredentialsEnabled() {
        return embeddedCredentialsEnabled;
    }

    public void setEmbeddedCredentialsEnabled(boolean enabled) {
        embeddedCredentialsEnabled = enabled;
    }

    public List<String> getFlowInputNodeAllowList() {
        return flowInputNodeAllowList;
    }

    public void setFlowInputNodeAllowList(List<String> list) {
        flowInputNodeAllowList = list;
    }

    public List<String> getFlowOutputNodeAllowList() {
        return flowOutputNodeAllowList;
    }

    public void setFlowOutputNodeAllowList(List<String> list) {
        flowOutputNodeAllowList = list;
    }

    public void setFlowShowAllowedPathsEnabled(boolean enabled) {
        flowShowAllowedPathsEnabled = enabled;
    }

    public boolean getFlowShowAllowedPathsEnabled() {
        return flowShowAllowedPathsEnabled;
    }

    public boolean getOAuthGoogleEnabled() {
        return oauthGoogleEnabled;
    }

    public void setOAuthGoogleEnabled(boolean enabled) {
        oauthGoogleEnabled = enabled;
    }

    public boolean getOAuthSalesforceEnabled() {
        return oauthSalesforceEnabled;
    }

    public void setOAuthSalesforceEnabled(boolean enabled) {
        oauthSalesforceEnabled = enabled;
    }

    public List<OAuthSetting> getOAuthSettings() {
        return oauthSettings;
    }

    public void setOAuthSettings(List<OAuthSetting> settings) {
        oauthSettings = settings;
    }

    /**
     * Derived rather than read from JSON: the result is true when oauthSettings has at least one
     * entry and false when it is empty. oauthSettings must be non-null before this is called,
     * because isEmpty is invoked on it directly; for example, a JSON document without
     * oauthSettings leaves it null.
     */
    public boolean getSavedCredentialsEnabled() {
        return oauthSettings.isEmpty() ? false : true;
    }

    public String getHelpEdition() {
        return helpEdition;
    }

    public void setHelpEdition(String edition) {
        helpEdition = edition;
    }
}
