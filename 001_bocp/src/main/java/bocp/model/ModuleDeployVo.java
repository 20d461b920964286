/*
 * Carries only an environment id under the JSON key envId, with a getter, a setter and a chaining
 * setter that returns this.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module deployed to an environment.
 */
public class ModuleDeployVo {

  @JsonProperty("envId")
  private Long envId = null;

  public ModuleDeployVo envId(Long envId) {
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
