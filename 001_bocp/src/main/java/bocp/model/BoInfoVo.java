/*
 * Holds the code, name and version of a business object, with no id, each bound to the JSON key of
 * the same name and settable plainly or by chaining.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A business object saved into a module.
 */
public class BoInfoVo {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * version is free text, not a number, so its format is whatever the caller supplies and it is
   * sent as is.
   */
  @JsonProperty("version")
  private String version = null;

  public BoInfoVo code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public BoInfoVo name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public BoInfoVo version(String version) {
    this.version = version;
    return this;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
