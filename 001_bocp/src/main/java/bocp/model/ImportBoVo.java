/*
 * Holds the code and name of a business object to import, with no id; both bind to JSON keys of
 * the same names and can be chained, e.g. new ImportBoVo().code("c").name("n").
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A business object imported into a module.
 */
public class ImportBoVo {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  public ImportBoVo code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public ImportBoVo name(String name) {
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
