/*
 * Holds a field's code and name with no id, bound to JSON keys of the same names; both start null
 * and are set plainly or by chaining, e.g. new BoFieldVo().code("c").name("n").
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A field saved with the fields of a business object.
 */
public class BoFieldVo {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  public BoFieldVo code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public BoFieldVo name(String name) {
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
