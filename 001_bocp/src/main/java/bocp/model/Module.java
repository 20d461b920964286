/*
 * Holds a module's id, code and name, each bound to the JSON key of the same name, with a getter,
 * a setter and a setter that returns this for chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module of an application.
 */
public class Module {

  /**
   * Boxed, so an unset id stays null, not 0.
   */
  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  public Module id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public Module code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public Module name(String name) {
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
