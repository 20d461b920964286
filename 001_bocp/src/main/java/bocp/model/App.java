/*
 * Holds one application as a JSON object: each private field is bound to the key of the same name,
 * and each has a getter, a setter and a setter that returns this so calls can chain.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An application of the platform.
 */
public class App {

  /**
   * Every field starts null, and the client's mapper omits null fields, so unset fields never
   * reach the request.
   */
  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  @JsonProperty("remark")
  private String remark = null;

  public App id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public App code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public App name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public App remark(String remark) {
    this.remark = remark;
    return this;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }
}
