/*
 * Wraps a single id bound to the JSON key id, with a getter, a setter and a chaining setter.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The link of an application to a module.
 */
public class AppModule {

  @JsonProperty("id")
  private Long id = null;

  public AppModule id(Long id) {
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
