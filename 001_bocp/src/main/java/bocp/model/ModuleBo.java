/*
 * Wraps one id bound to the JSON key id, set either plainly or through the chaining id(...) call.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The link of a module to a business object.
 */
public class ModuleBo {

  @JsonProperty("id")
  private Long id = null;

  public ModuleBo id(Long id) {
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
