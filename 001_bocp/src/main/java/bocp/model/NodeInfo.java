/*
 * Holds just an id bound to the JSON key id, with a getter, a setter and a chaining setter.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A node of an environment.
 */
public class NodeInfo {

  @JsonProperty("id")
  private Long id = null;

  public NodeInfo id(Long id) {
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
