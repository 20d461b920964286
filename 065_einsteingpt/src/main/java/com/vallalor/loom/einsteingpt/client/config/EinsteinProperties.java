package com.vallalor.loom.einsteingpt.client.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from properties under floweditor.salesforce, e.g. floweditor.salesforce.einstein.url or
 * floweditor.salesforce.mtls.ca-cert-path.
 */
@Data
@ConfigurationProperties(prefix = "floweditor.salesforce")
public class EinsteinProperties {
  @Data
  public static class Einstein {
    private String url;
    private String coreTenantId;
    private String hawkingTenantId;
  }

  @Data
  public static class MTLS {
    private String caCertPath;
    private String clientCertPath;
    private String clientKeyPath;
  }

  private Einstein einstein;
  private MTLS mtls;
}
