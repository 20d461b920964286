/*
 * Collects the inputs for publishing a datasource in one mutable object built by chaining: each
 * with-method stores its argument unchanged and returns the same instance. Fields are
 * package-private, so code in this package can read them directly, including those that have no
 * getter. Nothing here is validated or defaulted beyond null and false, so callers decide which
 * fields a publish needs.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.vizportal.restApi.shared.VizportalRestApiClient;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.elverel.minerva.utils.Keychain;

import java.util.List;
import java.util.Map;

/**
 * Every field starts as null or false and keeps that value unless its with-method is called;
 * calling a with-method again overwrites the earlier value.
 */
public class DatasourcePublishParameters {
  // RESOLUTION IDS project (luid or name) and datasource name
  String projectLuid = null;
  String projectName = null;
  String datasourceName = null;

  // LOCAL FILESYSTEM paths
  String tdsFilePath = null;
  String extractFilePath = null;

  // Properties
  String description = null;
  /**
   * Boxed, so it stays null until withRetryTimes is called and can be told apart from an explicit
   * zero.
   */
  Integer retryTimes = null;

  // AUTHENTICATION
  VizportalAuthInfo authInfo = null;
  VizportalRestApiClient vizportalRestApiClient = null;
  /**
   * The list is kept by reference, so later changes the caller makes to it are seen here.
   */
  List<Keychain> keychain = null;

  // HELPER
  boolean skipFileOperations = false;

  boolean isDataRole = false;
  boolean isAppend = false;
  boolean useBridge = false;
  EmbedSavedCredentialInfo embedSavedCredentialInfo = null;
  FlowEditSession flowEditSession = null;

  WifPublishConnection wifPublishConnection = null;

  /**
   * Stored as given with no copy, so getSelectIntoOptions returns the caller's own map and edits
   * on either side are shared.
   */
  Map<String, String> selectIntoOptions = null;

  public DatasourcePublishParameters withProjectLuid(String projectLuid) {
    this.projectLuid = projectLuid;
    return this;
  }

  public DatasourcePublishParameters withSelectIntoOptions(Map<String, String> selectIntoOptions) {
    this.selectIntoOptions = selectIntoOptions;
    return this;
  }

  public DatasourcePublishParameters withProjectName(String projectName) {
    this.projectName = projectName;
    return this;
  }

  public DatasourcePublishParameters withDatasourceName(String datasourceName) {
    this.datasourceName = datasourceName;
    return this;
  }

  public DatasourcePublishParameters withTdsFilePath(String tdsFilePath) {
    this.tdsFilePath = tdsFilePath;
    return this;
  }

  public DatasourcePublishParameters withExtractFilePath(String extractFilePath) {
    this.extractFilePath = extractFilePath;
    return this;
  }

  public DatasourcePublishParameters withDescription(String description) {
    this.description = description;
    return this;
  }

  public DatasourcePublishParameters withRetryTimes(Integer retryTimes) {
    this.retryTimes = retryTimes;
    return this;
  }

  public DatasourcePublishParameters withAuthInfo(VizportalAuthInfo authInfo) {
    this.authInfo = authInfo;
    return this;
  }

  public DatasourcePublishParameters withVizportalRestApiClient(
      VizportalRestApiClient vizportalRestApiClient) {
    this.vizportalRestApiClient = vizportalRestApiClient;
    return this;
  }

  public DatasourcePublishParameters withKeychain(List<Keychain> keychain) {
    this.keychain = keychain;
    return this;
  }

  /**
   * Takes a Boolean but stores it into a primitive boolean, so passing null throws
   * NullPointerException on unboxing; the same holds for the three with-methods below.
   */
  public DatasourcePublishParameters withSkipFileOperations(Boolean skipFileOperations) {
    this.skipFileOperations = skipFileOperations;
    return this;
  }

  public DatasourcePublishParameters withIsDataRole(Boolean isDataRole) {
    this.isDataRole = isDataRole;
    return this;
  }

  public DatasourcePublishParameters withIsAppend(Boolean isAppend) {
    this.isAppend = isAppend;
    return this;
  }

  public DatasourcePublishParameters withUseBridge(Boolean useBridge) {
    this.useBridge = useBridge;
    return this;
  }

  public DatasourcePublishParameters withFlowEditSession(FlowEditSession flowEditSession) {
    this.flowEditSession = flowEditSession;
    return this;
  }

  public DatasourcePublishParameters withEmbedSavedCredentialsInfo(
      EmbedSavedCredentialInfo embedSavedCredentialInfo) {
    this.embedSavedCredentialInfo = embedSavedCredentialInfo;
    return this;
  }

  public DatasourcePublishParameters withWifPublishConnection(
      WifPublishConnection wifPublishConnection) {
    this.wifPublishConnection = wifPublishConnection;
    return this;
  }

  // Getter methods
  public String getProjectLuid() {
    return projectLuid;
  }

  public String getProjectName() {
    return projectName;
  }

  public String getDatasourceName() {
    return datasourceName;
  }

  public String getTdsFilePath() {
    return tdsFilePath;
  }

  public String getExtractFilePath() {
    return extractFilePath;
  }

  public String getDescription() {
    return description;
  }

  public Map<String, String> getSelectIntoOptions() {
    return selectIntoOptions;
  }

  public boolean isAppend() {
    return isAppend;
  }

  public FlowEditSession getFlowEditSession() {
    return flowEditSession;
  }

  public Integer getRetryTimes() {
    return retryTimes;
  }

  public VizportalAuthInfo getAuthInfo() {
    return authInfo;
  }

  public boolean isSkipFileOperations() {
    return skipFileOperations;
  }

  public WifPublishConnection getWifPublishConnection() {
    // Returns null unless withWifPublishConnection was called.
    return wifPublishConnection;
  }

}
