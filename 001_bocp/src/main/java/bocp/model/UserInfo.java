/*
 * Holds a user's id and name, each bound to the JSON key of the same name and set plainly or by
 * chaining calls that return this.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user.
 */
public class UserInfo {

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("name")
  private String name = null;

  public UserInfo id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public UserInfo name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
