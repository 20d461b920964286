/*
 * Holds one site record read from JSON by Jackson, with each field bound to its JSON key by its
 * annotation, so field names and keys can differ from the accessor names. Strings stay null and
 * primitive flags stay false when the payload omits them. The settings field holds a nested
 * Settings object. Most fields have a getter and setter. Two fields have only a getter and can be
 * filled only through deserialization.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys in the payload that match no field are skipped instead of making deserialization fail, so
 * new server-side properties do not break reading this class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Site
{
    @JsonProperty("luid")
    private String luid;

    @JsonProperty("role")
    private String role;

    @JsonProperty("name")
    private String name;

    @JsonProperty("urlName")
    private String urlName;

    /**
     * A primitive boolean reads as false both when the key is absent and when it is sent as false,
     * so callers cannot tell the two cases apart.
     */
    @JsonProperty("flowsOnSiteEnabled")
    private boolean flowsOnSiteEnabled;

    @JsonProperty("nlsemanticsServiceCustomDataRoleEnabled")
    private boolean nlsemanticsServiceCustomDataRoleEnabled;

    @JsonProperty("flowAutoSaveEnabled")
    private boolean flowAutoSaveEnabled;

    @JsonProperty("logoutEnabled")
    private boolean logoutEnabled;

    /**
     * Nested object deserialized into the Settings type; it stays null when the key is missing.
     */
    @JsonProperty("settings")
    private Settings settings;

    @JsonProperty("dataManagementEnabled")
    private boolean dataManagementEnabled;

    /**
     * This field has no setter, so Jackson fills it through the annotated private field.
     */
    @JsonProperty("workloadIdentityFederationEnabled")
    private boolean workloadIdentityFederationEnabled;

    /** How the site's own LLM gateway signs in (e.g. "OAuth"), null when the payload has none. */
    @JsonProperty("onPremLLMAuthMode")
    private String onPremLLMAuthMode;

    public String getLuid()
    {
        return luid;
    }

    public void setLuid(String luid)
    {
        this.luid = luid;
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrlName()
    {
        return urlName;
    }

    public void setUrlName(String urlName)
    {
        this.urlName = urlName;
    }

    /**
     * Boolean accessors here mix the get and is prefixes (compare isLogoutEnabled), so look up
     * each flag's getter by its exact name.
     */
    public boolean getFlowsOnSiteEnabled()
    {
        return flowsOnSiteEnabled;
    }

    public void setFlowsOnSiteEnabled(boolean flowsOnSiteEnabled)
    {
        this.flowsOnSiteEnabled = flowsOnSiteEnabled;
    }

    public boolean getNlsemanticsServiceCustomDataRoleEnabled()
    {
        return nlsemanticsServiceCustomDataRoleEnabled;
    }

    public void setNlsemanticsServiceCustomDataRoleEnabled(boolean nlsemanticsServiceCustomDataRoleEnabled)
    {
        this.nlsemanticsServiceCustomDataRoleEnabled = nlsemanticsServiceCustomDataRoleEnabled;
    }

    public void setFlowAutoSaveEnabled(boolean flowAutoSaveEnabled)
    {
        this.flowAutoSaveEnabled = flowAutoSaveEnabled;
    }

    public boolean getFlowAutoSaveEnabled()
    {
        return flowAutoSaveEnabled;
    }

    public boolean isLogoutEnabled()
    {
        return logoutEnabled;
    }

    public void setLogoutEnabled(boolean logoutEnabled)
    {
        this.logoutEnabled = logoutEnabled;
    }

    public void setSettings(Settings settings)
    {
        this.settings = settings;
    }

    public Settings getSettings()
    {
        return settings;
    }

    public void setDataManagementEnabled(boolean dataManagementEnabled)
    {
        this.dataManagementEnabled = dataManagementEnabled;
    }

    public boolean isDataManagementEnabled()
    {
        return dataManagementEnabled;
    }

    public boolean getWorkloadIdentityFederationEnabled()
    {
        return workloadIdentityFederationEnabled;
    }

    /**
     * Returns whatever string the payload held under the onPremLLMAuthMode key, with no check
     * against a fixed set of values.
     */
    public String getOnPremLLMAuthMode()
    {
        return onPremLLMAuthMode;
    }
}
