/*
 * Holds a dictionary's code and name with no id, bound to JSON keys of the same names and set
 * plainly or by chaining calls that return this.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A dictionary saved into an application.
 */
public class EnumVo {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  public EnumVo code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public EnumVo name(String name) {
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
