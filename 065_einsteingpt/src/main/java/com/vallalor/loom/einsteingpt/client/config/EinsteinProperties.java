/*
 * Spring Boot binds properties under floweditor.salesforce into two nested groups through their
 * setters: one holds a service URL and two tenant identifiers, the other holds three mutual-TLS
 * file paths. Neither group is created here, so each stays null until binding or a caller supplies
 * it.
 */
package com.vallalor.loom.einsteingpt.client.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "floweditor.salesforce")
public class EinsteinProperties {
  // Accessors are written out rather than generated, so that callers compile even when annotation
  // processing does not run.
  public static class Einstein {
    private String url;
    private String coreTenantId;
    private String hawkingTenantId;

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public String getCoreTenantId() {
      return coreTenantId;
    }

    public void setCoreTenantId(String coreTenantId) {
      this.coreTenantId = coreTenantId;
    }

    public String getHawkingTenantId() {
      return hawkingTenantId;
    }

    public void setHawkingTenantId(String hawkingTenantId) {
      this.hawkingTenantId = hawkingTenantId;
    }
  }

  /**
   * Holds only path strings; nothing in this class opens, reads or checks the files they name.
   */
  public static class MTLS {
    private String caCertPath;
    private String clientCertPath;
    private String clientKeyPath;

    public String getCaCertPath() {
      return caCertPath;
    }

    public void setCaCertPath(String caCertPath) {
      this.caCertPath = caCertPath;
    }

    public String getClientCertPath() {
      return clientCertPath;
    }

    public void setClientCertPath(String clientCertPath) {
      this.clientCertPath = clientCertPath;
    }

    public String getClientKeyPath() {
      return clientKeyPath;
    }

    public void setClientKeyPath(String clientKeyPath) {
      this.clientKeyPath = clientKeyPath;
    }
  }

  /**
   * No initializer, so getEinstein or getMtls returns null whenever no property under that
   * sub-prefix was bound, and readers must allow for that.
   */
  private Einstein einstein;
  private MTLS mtls;

  public Einstein getEinstein() {
    return einstein;
  }

  public void setEinstein(Einstein einstein) {
    this.einstein = einstein;
  }

  public MTLS getMtls() {
    return mtls;
  }

  public void setMtls(MTLS mtls) {
    this.mtls = mtls;
  }
}
