/*
 * Carries only an environment id under the JSON key envId, settable plainly or by a chaining call
 * that returns this.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The dictionaries of an application deployed to an environment.
 */
public class DictDeployVo {

  @JsonProperty("envId")
  private Long envId = null;

  public DictDeployVo envId(Long envId) {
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
