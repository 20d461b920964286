/*
 * A single nullable Long id bound to the JSON key id, with a getter, a setter and a setter that
 * chains.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An attribute of a business object field.
 */
public class BoFieldAttribute {

  @JsonProperty("id")
  private Long id = null;

  public BoFieldAttribute id(Long id) {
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
