/*
 * Immutable carrier for a connection's database class, server address, workgroup auth mode and
 * service account, set once in the constructor and read through getters;
 * DatasourcePublishParameters holds one through withWifPublishConnection.
 */
package com.vallalor.loom.vizportal;

public class WifPublishConnection {
  private final String dbClass;
  private final String serverAddress;
  private final String workgroupAuthMode;
  private final String serviceAccount;

  public WifPublishConnection(
      String dbClass, String serverAddress, String workgroupAuthMode, String serviceAccount) {
    this.dbClass = dbClass;
    this.serverAddress = serverAddress;
    this.workgroupAuthMode = workgroupAuthMode;
    this.serviceAccount = serviceAccount;
  }

  public String getDbClass() {
    return dbClass;
  }

  public String getServerAddress() {
    return serverAddress;
  }

  public String getWorkgroupAuthMode() {
    return workgroupAuthMode;
  }

  public String getServiceAccount() {
    return serviceAccount;
  }
}
