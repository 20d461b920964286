/*
 * Holds a form's id, code, name, version and tenant code, each bound to the JSON key of the same
 * name, with a getter, a setter and a setter that returns this for chaining.
 */
package pfcp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A form setting.
 */
public class UltForm {

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * version is free text, sent exactly as set.
   */
  @JsonProperty("version")
  private String version = null;

  /**
   * Example: new UltForm().code("f").tenantCode("t") leaves id, name and version null, so only
   * code and tenantCode reach the JSON.
   */
  @JsonProperty("tenantCode")
  private String tenantCode = null;

  public UltForm id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public UltForm code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public UltForm name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public UltForm version(String version) {
    this.version = version;
    return this;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public UltForm tenantCode(String tenantCode) {
    this.tenantCode = tenantCode;
    return this;
  }

  public String getTenantCode() {
    return tenantCode;
  }

  public void setTenantCode(String tenantCode) {
    this.tenantCode = tenantCode;
  }
}
