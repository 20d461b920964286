/*
 * Holds an option's code and name without an id, each bound to the JSON key of the same name; both
 * can be set in one chain, e.g. new EnumOptionVo().code("A").name("Alpha").
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An option saved with the options of a dictionary.
 */
public class EnumOptionVo {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  public EnumOptionVo code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public EnumOptionVo name(String name) {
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
