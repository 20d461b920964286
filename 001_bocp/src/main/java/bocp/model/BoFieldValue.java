/*
 * Carries just an id between client and service as JSON, settable plainly or through the chaining
 * id(...) call.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The value rule of a business object field.
 */
public class BoFieldValue {

  @JsonProperty("id")
  private Long id = null;

  public BoFieldValue id(Long id) {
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
