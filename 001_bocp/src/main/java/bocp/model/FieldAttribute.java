/*
 * Wraps a single Long id for JSON exchange; while unset it stays null and is omitted by the
 * client's mapper.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An attribute of a field.
 */
public class FieldAttribute {

  @JsonProperty("id")
  private Long id = null;

  public FieldAttribute id(Long id) {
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
