/*
 * Holds just an id under the JSON key id; the fluent setter returns this for chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A dictionary in an environment.
 */
public class DictEnv {

  @JsonProperty("id")
  private Long id = null;

  public DictEnv id(Long id) {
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
