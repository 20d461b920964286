/*
 * Carries one id under the JSON key id, readable and settable plainly or by chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An API of a business object.
 */
public class BoApi {

  @JsonProperty("id")
  private Long id = null;

  public BoApi id(Long id) {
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
