/*
 * Mutable Jackson DTO returned after credentials are set. It carries site and user identity
 * strings, a workgroup session ID and XSRF token, a root URL, and a set of per-site capability
 * booleans. Each field carries @JsonProperty with no name, so Jackson reads and writes it under
 * its own field name even though it is private, and the accessors serve Java callers. A boolean
 * missing from incoming JSON stays false, and a missing string stays null.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;

/**
 * REST response with site and user details after setting credentials
 */
public class SetCredentialsResponse {

    @Nonnull
    @JsonProperty
    private String siteName;

    @Nonnull
    @JsonProperty
    private String siteUrlName;

    @Nonnull
    @JsonProperty
    private String userId;

    @Nonnull
    @JsonProperty
    private String domainName;

    @Nonnull
    @JsonProperty
    private String userName;

    @JsonProperty
    private String userDisplayName;

    @JsonProperty
    private String userImageUrl;

    // Used to determine if the user is allowed to connect to datasources
    @JsonProperty
    private boolean canConnectToDatasources;

    // Determines if prepFlows are allowed to embed credentials to connect to data sources automatically
    @JsonProperty
    private boolean canEmbedCredentials;

    // Whether a Prep server is available to handle the authenticated request
    @JsonProperty
    private boolean isPrepServerAvailable;

    // Whether a Data Role server is available
    @JsonProperty
    private boolean isDataRoleServerAvailable;

    // Tells us whether we're on Online or on Prem
    @JsonProperty
    private boolean isOnPrem;

    // Google OAuth enabled on site
    @JsonProperty
    private boolean oauthGoogleEnabled;

    // Salesforce OAuth enabled on site
    @JsonProperty
    private boolean oauthSalesforceEnabled;

    // Saved Credentials enabled on site
    @JsonProperty
    private boolean savedCredentialsEnabled;

    // Flow Parameters enabled on site
    @JsonProperty
    private boolean flowParametersEnabled;

    // Flow Parameters All Types enabled on site
    @JsonProperty
    private boolean flowParametersAnyTypeEnabled;

    // Flow Parameters System Type enabled on site
    @JsonProperty
    private boolean flowParametersSystemTypeEnabled;

    // Data Management enabled on site
    @JsonProperty
    private boolean dataManagementEnabled;

    // To indicate if this site is available for Tableau Prep Conductor
    @JsonProperty
    private boolean prepConductorAwarenessEnabled;

    // Tableau Agent - to indicate if agent is enabled for the site
    @JsonProperty
    private boolean isTableauAgentEnabled;

    /**
     * Like every boolean in this class, this flag is false unless a setter or the JSON makes it
     * true.
     */
    @JsonProperty
    private boolean customGatewayOAuthEnabled;

    /**
     * Root URL, session ID and token are plain nullable strings, and they stay null in an instance
     * built in code without their setters.
     */
    @JsonProperty
    private String rootUrl;

    @JsonProperty
    private String workgroupSessionId;

    @JsonProperty
    private String xsrfToken;

    /**
     * Like the other flags, these two federation flags default to false and map to JSON under
     * their field names.
     */
    @JsonProperty
    private boolean flowFederationStrategySelectedConnectionEnabled;

    @JsonProperty
    private boolean workloadIdentityFederationEnabled;

    @Nonnull
    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(@Nonnull String siteName) {
        this.siteName = siteName;
    }

    @Nonnull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@Nonnull String userId) {
        this.userId = userId;
    }

    @Nonnull
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(@Nonnull String domainName) {
        this.domainName = domainName;
    }

    @Nonnull
    public String getUserName() {
        return userName;
    }

    public void setUserName(@Nonnull String userName) {
        this.userName = userName;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    /**
     * Returns false unless set, so a response deserialized from JSON that lacks
     * canConnectToDatasources reports false here.
     */
    public boolean getCanConnectToDatasources() {
        return canConnectToDatasources;
    }

    public void setCanConnectToDatasources(boolean canConnectToDatasources) {
        this.canConnectToDatasources = canConnectToDatasources;
    }

    @Nonnull
    public String getSiteUrlName() {
        return siteUrlName;
    }

    public void setSiteUrlName(@Nonnull String siteUrlName) {
        this.siteUrlName = siteUrlName;
    }

    public boolean getCanEmbedCredentials() {
        return canEmbedCredentials;
    }

    public void setCanEmbedCredentials(boolean canEmbedCredentials) {
        this.canEmbedCredentials = canEmbedCredentials;
    }

    /**
     * The get-plus-is accessor names mirror the is-prefixed field names, and the field annotation
     * fixes the JSON name as isPrepServerAvailable.
     */
    public boolean getIsPrepServerAvailable() {
        return isPrepServerAvailable;
    }

    public void setIsPrepServerAvailable(boolean isPrepServerAvailable) {
        this.isPrepServerAvailable = isPrepServerAvailable;
    }

    /**
     * No getter exists for this flag, so within this class its value is read only by Jackson
     * through the annotated field.
     */
    public void setIsDataRoleServerAvailable(boolean isDataRoleServerAvailable) {
        this.isDataRoleServerAvailable = isDataRoleServerAvailable;
    }

    public boolean getIsOnPrem() {
        return isOnPrem;
    }

    public void setIsOnPrem(boolean isOnPrem) {
        this.isOnPrem = isOnPrem;
    }

    /**
     * The accessors spell OAuth with a capital A, while the fields use oauth. The field
     * annotations keep the JSON names as oauthGoogleEnabled and oauthSalesforceEnabled.
     */
    public boolean getOAuthGoogleEnabled() {
        return oauthGoogleEnabled;
    }

    public void setOAuthGoogleEnabled(boolean oauthGoogleEnabled) {
        this.oauthGoogleEnabled = oauthGoogleEnabled;
    }

    public boolean getOAuthSalesforceEnabled() {
        return oauthSalesforceEnabled;
    }

    public void setOAuthSalesforceEnabled(boolean oauthSalesforceEnabled) {
        this.oauthSalesforceEnabled = oauthSalesforceEnabled;
    }

    public boolean getSavedCredentialsEnabled() {
        return savedCredentialsEnabled;
    }

    public void setSavedCredentialsEnabled(boolean savedCredentialsEnabled) {
        this.savedCredentialsEnabled = savedCredentialsEnabled;
    }

    /**
     * From here the setter comes before the getter for several flags, and this ordering has no
     * effect on binding.
     */
    public void setFlowParametersEnabled(boolean flowParametersEnabled) {
        this.flowParametersEnabled = flowParametersEnabled;
    }

    public boolean getFlowParametersEnabled() {
        return flowParametersEnabled;
    }

    public void setFlowParametersAnyTypeEnabled(boolean flowParametersAnyTypeEnabled) {
        this.flowParametersAnyTypeEnabled = flowParametersAnyTypeEnabled;
    }

    public boolean getFlowParametersAnyTypeEnabled() {
        return flowParametersAnyTypeEnabled;
    }

    public void setFlowParametersSystemTypeEnabled(boolean flowParametersSystemTypeEnabled) {
        this.flowParametersSystemTypeEnabled = flowParametersSystemTypeEnabled;
    }

    public boolean getFlowParametersSystemTypeEnabled() {
        return flowParametersSystemTypeEnabled;
    }

    public void setDataManagementEnabled(boolean dataManagementEnabled) {
        this.dataManagementEnabled = dataManagementEnabled;
    }

    public boolean getDataManagementEnabled() {
        return dataManagementEnabled;
    }

    public void setPrepConductorAwarenessEnabled(boolean prepConductorAwarenessEnabled) {
        this.prepConductorAwarenessEnabled = prepConductorAwarenessEnabled;
    }

    public boolean getPrepConductorAwarenessEnabled() {
        return prepConductorAwarenessEnabled;
    }

    /**
     * This pair drops the get prefix used elsewhere. The setter's parameter name differs from the
     * field, so it assigns the field without this.
     */
    public boolean isTableauAgentEnabled() {
        return isTableauAgentEnabled;
    }

    public void setTableauAgentEnabled(boolean tableauAgentEnabled) {
        isTableauAgentEnabled = tableauAgentEnabled;
    }

    public boolean getCustomGatewayOAuthEnabled() {
        return customGatewayOAuthEnabled;
    }

    public void setCustomGatewayOAuthEnabled(boolean customGatewayOAuthEnabled) {
        this.customGatewayOAuthEnabled = customGatewayOAuthEnabled;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getWorkgroupSessionId() {
        return workgroupSessionId;
    }

    /**
     * The session ID and XSRF token are stored exactly as given, with no format or null check.
     */
    public void setWorkgroupSessionId(String workgroupSessionId) {
        this.workgroupSessionId = workgroupSessionId;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }

    public void setXsrfToken(String xsrfToken) {
        this.xsrfToken = xsrfToken;
    }

    public boolean getFlowFederationStrategySelectedConnectionEnabled() {
        return flowFederationStrategySelectedConnectionEnabled;
    }

    public void setFlowFederationStrategySelectedConnectionEnabled(
            boolean flowFederationStrategySelectedConnectionEnabled) {
        this.flowFederationStrategySelectedConnectionEnabled = flowFederationStrategySelectedConnectionEnabled;
    }

    public boolean getWorkloadIdentityFederationEnabled() {
        return workloadIdentityFederationEnabled;
    }

    public void setWorkloadIdentityFederationEnabled(boolean workloadIdentityFederationEnabled) {
        this.workloadIdentityFederationEnabled = workloadIdentityFederationEnabled;
    }
}
