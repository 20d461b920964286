/*
 * A single nullable Long id under the JSON key id, set plainly or by chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module in an environment.
 */
public class ModuleEnv {

  @JsonProperty("id")
  private Long id = null;

  public ModuleEnv id(Long id) {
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
