/*
 * Holds the product name bound from the maestro.telemetry.environment properties, and derives from
 * it the environment and a user-agent string.
 */
package com.vallalor.loom.common.config;

import com.vallalor.loom.doc.MaestroDocumentVersioner;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/** Information used specifically for identifying to hosts and telemetry systems. */
@Component
@ConfigurationProperties(prefix = "maestro.telemetry.environment")
public class ProductConfig implements IProductConfig {

  private String name;
  /**
   * Stays UNKNOWN unless setName runs, and property binding calls it only when a name is
   * configured.
   */
  private PrepEnvironment prepEnvironment = PrepEnvironment.UNKNOWN;
  private String versionString =
      MaestroDocumentVersioner.getCurrentMaestroReleasedVersion().getVersionString();

  public void setName(String name) {
    this.name = name;
    this.prepEnvironment = PrepEnvironment.fromConfigName(name);
  }

  public String getName() {
    return name;
  }

  @Override
  public PrepEnvironment getPrepEnvironment() {
    return this.prepEnvironment;
  }

  /**
   * Joins the environment's prefix and the release version computed at construction, with no
   * separator between them.
   */
  public String getUserAgent() {
    return this.prepEnvironment.getUserAgentPrefix() + this.versionString;
  }
}
