/*
 * Carries one Long id under the JSON key id; id(...) sets it and returns this for chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A client of the platform.
 */
public class PaasClient {

  @JsonProperty("id")
  private Long id = null;

  public PaasClient id(Long id) {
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
