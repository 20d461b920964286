/*
 * Wraps one id bound to the JSON key id; the chaining setter returns the instance for fluent
 * building.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A recorded operation on a business object.
 */
public class BoOperatResume {

  @JsonProperty("id")
  private Long id = null;

  public BoOperatResume id(Long id) {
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
