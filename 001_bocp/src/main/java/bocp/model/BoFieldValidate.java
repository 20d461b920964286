/*
 * Holds only an id for JSON exchange; the fluent id(...) sets it and returns the same object so
 * calls can chain.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A validation rule of a business object field.
 */
public class BoFieldValidate {

  @JsonProperty("id")
  private Long id = null;

  public BoFieldValidate id(Long id) {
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
