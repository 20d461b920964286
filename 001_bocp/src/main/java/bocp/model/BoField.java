/*
 * Serialises to a JSON object with just an id, which the client's mapper omits while it is null.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A field of a business object.
 */
public class BoField {

  @JsonProperty("id")
  private Long id = null;

  public BoField id(Long id) {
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
