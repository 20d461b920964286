/*
 * Holds one application-environment record: its own id, two id fields joining it to other records,
 * and a host string, all bound to JSON keys of the same names.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An application deployed in an environment.
 */
public class AppEnv {

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("appId")
  private Long appId = null;

  @JsonProperty("envId")
  private Long envId = null;

  @JsonProperty("host")
  private String host = null;

  /**
   * Returning this allows building in one expression, e.g. new
   * AppEnv().appId(1L).envId(2L).host("h") sets three fields and leaves id null.
   */
  public AppEnv id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public AppEnv appId(Long appId) {
    this.appId = appId;
    return this;
  }

  public Long getAppId() {
    return appId;
  }

  public void setAppId(Long appId) {
    this.appId = appId;
  }

  public AppEnv envId(Long envId) {
    this.envId = envId;
    return this;
  }

  public Long getEnvId() {
    return envId;
  }

  public void setEnvId(Long envId) {
    this.envId = envId;
  }

  public AppEnv host(String host) {
    this.host = host;
    return this;
  }

  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }
}
