/*
 * A JSON shape with only an id, read by getId and set by setId or the chaining id(...).
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A field type.
 */
public class FieldType {

  @JsonProperty("id")
  private Long id = null;

  public FieldType id(Long id) {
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
