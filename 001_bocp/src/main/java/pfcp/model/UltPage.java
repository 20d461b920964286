/*
 * Holds a page's id, code, name and version, each bound to the JSON key of the same name, with a
 * getter, a setter and a setter that returns this for chaining.
 */
package pfcp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A page.
 */
public class UltPage {

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * version is free text; for example new UltPage().code("p").version("1.0") leaves id and name
   * null, so they are omitted from the JSON.
   */
  @JsonProperty("version")
  private String version = null;

  public UltPage id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public UltPage code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public UltPage name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public UltPage version(String version) {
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
