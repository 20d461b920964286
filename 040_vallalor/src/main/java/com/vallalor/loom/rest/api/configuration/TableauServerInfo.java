package com.vallalor.loom.rest.api.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;

import java.util.Map;

/**
 * Information about the logged in Tableau Server user. This data is used throughout the UI. It is best to populate the fields as a best-effort, and err on the side of returning null instead of throwing an exception.
 */
public class TableauServerInfo {
  /**
   * Every field is left unset unless its setter is called, so booleans read false and objects read
   * null, in line with the best-effort rule above.
   */
  private String serverHost;
  private String siteName;

  private String siteUrlName;
  private String userName;
  private String userId;
  private String userDisplayName;
  private String userImageUrl;
  private String domainName;
  private String domainId;
  private boolean canConnectToDatasources;
  private boolean canEmbedCredentials;
  private boolean isOnPrem;
  private boolean isPrepServerAvailable;
  private boolean oauthGoogleEnabled;
  private boolean oauthSalesforceEnabled;
  private boolean savedCredentialsEnabled;
  private Map<String, ProjectInfo> projects;
  private Map<String, DatasourceInfo> datasources;
  private MaestroSoftwareVersion maestroSoftwareVersion;
  private boolean flowAutoSaveEnabled;
  private boolean flowParametersEnabled;
  private boolean flowParametersAnyTypeEnabled;
  private boolean flowParametersSystemTypeEnabled;
  private boolean dataManagementEnabled;
  private boolean prepConductorAwarenessEnabled;
  private boolean isTableauAgentEnabled;
  private boolean customGatewayOAuthEnabled;
  private boolean flowFederationStrategySelectedConnectionEnabled;
  private boolean workloadIdentityFederationEnabled;

  /**
   * Returns base address for the server, and does not contain any context path
   * information. Please use this function to get the server base URL.
   */
  public String getServerHost() {
    return serverHost;
  }

  public void setServerHost(String serverHost) {
    this.serverHost = serverHost;
  }

  public String getSiteName() {
    return siteName;
  }

  public void setSiteName(String siteName) {
    this.siteName = siteName;
  }

  /**
   * Returns short name of site without a leading or trailing fwd-slash or back-slash. This value
   * appears in the server URL after the port and before the path.
   */
  public String getSiteUrlName() {
    return siteUrlName;
  }

  public void setSiteUrlName(String siteUrlName) {
    this.siteUrlName = siteUrlName;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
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

  public String getDomainName() {
    return domainName;
  }

  public void setDomainName(String domainName) {
    this.domainName = domainName;
  }

  public String getDomainId() {
    return domainId;
  }

  public void setDomainId(String domainId) {
    this.domainId = domainId;
  }

  /**
   * With the "get" prefix Jackson still treats this boolean as the property
   * "canConnectToDatasources".
   */
  public boolean getCanConnectToDatasources() {
    return canConnectToDatasources;
  }

  public void setCanConnectToDatasources(boolean canConnectToDatasources) {
    this.canConnectToDatasources = canConnectToDatasources;
  }

  /**
   * Jackson drops the "is" prefix here, so the JSON property is "canEmbedCredentials".
   */
  public boolean isCanEmbedCredentials() {
    return canEmbedCredentials;
  }

  public void setCanEmbedCredentials(boolean canEmbedCredentials) {
    this.canEmbedCredentials = canEmbedCredentials;
  }

  /**
   * Without this annotation Jackson would strip "is" and publish the property as "onPrem".
   */
  @JsonProperty("isOnPrem")
  public boolean isOnPrem() {
    return isOnPrem;
  }

  public void setOnPrem(boolean onPrem) {
    isOnPrem = onPrem;
  }

  /**
   * Returns true if Tableau Conductor (a.k.a.PrepServer) is available.
   */
  @JsonProperty("isPrepServerAvailable")
  public boolean isPrepServerAvailable() {
    return isPrepServerAvailable;
  }

  public void setPrepServerAvailable(boolean prepServerAvailable) {
    isPrepServerAvailable = prepServerAvailable;
  }

  /**
   * Null when never set, and callers are expected to handle that.
   */
  public MaestroSoftwareVersion getMaestroSoftwareVersion() {
    return maestroSoftwareVersion;
  }

  public void setMaestroSoftwareVersion(MaestroSoftwareVersion maestroSoftwareVersion) {
    this.maestroSoftwareVersion = maestroSoftwareVersion;
  }

  /**
   * Returns the visible projects for the user.
   */
  public Map<String, ProjectInfo> getProjects() {
    // Returns the stored map itself. It is null if setProjects was never called.
    return projects;
  }

  public void setProjects(Map<String, ProjectInfo> projects) {
    this.projects = projects;
  }

  /**
   * Returns the visible datasources for the user.
   */
  public Map<String, DatasourceInfo> getDatasources() {
    // Returns the stored map itself. It is null if setDatasources was never called.
    return datasources;
  }

  public void setDatasources(Map<String, DatasourceInfo> datasources) {
    this.datasources = datasources;
  }

  /**
   * Retrieves the flag specifying whether oauth authentication with google drive is enabled on the
   * server.
   */
  public boolean getOAuthGoogleEnabled() {
    // Jackson lowercases the leading capitals of "OAuthGoogle", so the JSON name is
    // "oauthGoogleEnabled", matching the field.
    return oauthGoogleEnabled;
  }

  public void setOAuthGoogleEnabled(boolean oauthGoogleEnabled) {
    this.oauthGoogleEnabled = oauthGoogleEnabled;
  }

  /**
   * Retrieves the flag specifying whether oauth authentication with salesforce is enabled on the
   * server.
   */
  public boolean getOAuthSalesforceEnabled() {
    // The JSON name is "oauthSalesforceEnabled" for the same reason as the Google flag.
    return oauthSalesforceEnabled;
  }

  public void setOAuthSalesforceEnabled(boolean oauthSalesforceEnabled) {
    this.oauthSalesforceEnabled = oauthSalesforceEnabled;
  }

  /**
   * Retrieves the flag specifying whether saved credentials is enabled for flows.
   */
  public boolean getSavedCredentialsEnabled() {
    return savedCredentialsEnabled;
  }

  public void setSavedCredentialsEnabled(boolean savedCredentialsEnabled) {
    this.savedCredentialsEnabled = savedCredentialsEnabled;
  }

  /**
   * Sets the flag specifying whether auto-save is enabled for flows.
   */
  public void setFlowAutoSaveEnabled(boolean flowAutoSaveEnabled) {
    // Setters for the flow flags come before their getters. Jackson pairs them by name, not by
    // order.
    this.flowAutoSaveEnabled = flowAutoSaveEnabled;
  }

  public boolean getFlowAutoSaveEnabled() {
    return flowAutoSaveEnabled;
  }

  /**
   * Sets the flag specifying whether flow parameters are enabled for flow.
   */
  public void setFlowParametersEnabled(boolean flowParametersEnabled) {
    this.flowParametersEnabled = flowParametersEnabled;
  }

  public boolean getFlowParametersEnabled() {
    return flowParametersEnabled;
  }

  /**
   * Sets the flag specifying whether flow parameters of any type are enabled for flows.
   */
  public void setFlowParametersAnyTypeEnabled(boolean flowParametersAnyTypeEnabled) {
    this.flowParametersAnyTypeEnabled = flowParametersAnyTypeEnabled;
  }

  public boolean getFlowParametersAnyTypeEnabled() {
    return flowParametersAnyTypeEnabled;
  }

  /**
   * Sets the flag specifying whether system parameters are enabled for flow.
   */
  public void setFlowParametersSystemTypeEnabled(boolean flowParametersSystemTypeEnabled) {
    this.flowParametersSystemTypeEnabled = flowParametersSystemTypeEnabled;
  }

  public boolean getFlowParametersSystemTypeEnabled() {
    return flowParametersSystemTypeEnabled;
  }

  /**
   * Sets the flag specifying whether DataManagement is turned on.
   */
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
   * Indicates if Tableau agent is enabled
   */
  public boolean isTableauAgentEnabled() {
    // Unlike isOnPrem there is no @JsonProperty, so Jackson publishes this as
    // "tableauAgentEnabled" without the "is".
    return isTableauAgentEnabled;
  }

  public void setTableauAgentEnabled(boolean tableauAgentEnabled) {
    isTableauAgentEnabled = tableauAgentEnabled;
  }

  /*
  Custom Gateway OAuth SSO connection
   */
  public boolean getCustomGatewayOAuthEnabled() { return customGatewayOAuthEnabled; }

  /**
   * Defaults to false until set.
   */
  public void setCustomGatewayOAuthEnabled(boolean customGatewayOAuthEnabled) { this.customGatewayOAuthEnabled = customGatewayOAuthEnabled; }

  /*
    Flow Federation Strategy Selected-Connection feature flag
   */
  public boolean getFlowFederationStrategySelectedConnectionEnabled() { return flowFederationStrategySelectedConnectionEnabled; }

  public void setFlowFederationStrategySelectedConnectionEnabled(boolean flowFederationStrategySelectedConnectionEnabled) {
    this.flowFederationStrategySelectedConnectionEnabled = flowFederationStrategySelectedConnectionEnabled;
  }

  /*
   Workload Identity Federation feature flag
  */
  public boolean getWorkloadIdentityFederationEnabled() { return workloadIdentityFederationEnabled; }

  public void setWorkloadIdentityFederationEnabled(boolean workloadIdentityFederationEnabled) {
    this.workloadIdentityFederationEnabled = workloadIdentityFederationEnabled;
  }
}
