/*
 * A one-field JSON shape: a nullable Long id set plainly or through the chaining id(...) call.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A dictionary (an enumeration).
 */
public class Dict {

  @JsonProperty("id")
  private Long id = null;

  public Dict id(Long id) {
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
