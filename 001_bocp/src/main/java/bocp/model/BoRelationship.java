/*
 * Only an id crosses the wire with this type; it starts null and can be set plainly or by
 * chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A relationship between business objects.
 */
public class BoRelationship {

  @JsonProperty("id")
  private Long id = null;

  public BoRelationship id(Long id) {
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
