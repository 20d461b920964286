/*
 * Holds only an id for JSON exchange, set plainly or through the chaining setter.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A project.
 */
public class Project {

  @JsonProperty("id")
  private Long id = null;

  public Project id(Long id) {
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
