/*
 * Carries one id under the JSON key id, with a getter, a setter and a setter that returns this.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A field of the field library.
 */
public class FieldLib {

  @JsonProperty("id")
  private Long id = null;

  public FieldLib id(Long id) {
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
