/*
 * Only an id travels with this type; the chaining setter returns the instance for one-line
 * building.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The link of a business object to a domain.
 */
public class BoDomain {

  @JsonProperty("id")
  private Long id = null;

  public BoDomain id(Long id) {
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
