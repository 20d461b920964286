/*
 * Carries only an id under the JSON key id, with a getter, a setter and a chaining setter.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A web setting.
 */
public class WebSetting {

  @JsonProperty("id")
  private Long id = null;

  public WebSetting id(Long id) {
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
