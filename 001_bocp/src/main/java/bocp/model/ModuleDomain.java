/*
 * Only an id travels in this JSON shape; it starts null and the chaining setter returns the same
 * object.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The link of a module to a domain.
 */
public class ModuleDomain {

  @JsonProperty("id")
  private Long id = null;

  public ModuleDomain id(Long id) {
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
