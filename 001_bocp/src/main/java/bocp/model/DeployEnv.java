/*
 * Carries only an id, bound to the JSON key id, with a getter, a setter and a chaining setter.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A deployment environment.
 */
public class DeployEnv {

  @JsonProperty("id")
  private Long id = null;

  public DeployEnv id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }
}
