/*
 * Query condition made of two optional ids; each stays null until set, and the client's mapper
 * leaves null fields out, so only the chosen filters are sent.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Selects the environments of an application.
 */
public class AppEnvCond {

  @JsonProperty("appId")
  private Long appId = null;

  @JsonProperty("envId")
  private Long envId = null;

  public AppEnvCond appId(Long appId) {
    this.appId = appId;
    return this;
  }

  public Long getAppId() {
    return appId;
  }

  public void setAppId(Long appId) {
    this.appId = appId;
  }

  public AppEnvCond envId(Long envId) {
    this.envId = envId;
    return this;
  }

  public Long getEnvId() {
    return envId;
  }

  public void setEnvId(Long envId) {
    this.envId = envId;
  }
}
