/*
 * Only an id, bound to the JSON key id and set plainly or by the chaining setter.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An event of a business object.
 */
public class Event {

  @JsonProperty("id")
  private Long id = null;

  public Event id(Long id) {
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
