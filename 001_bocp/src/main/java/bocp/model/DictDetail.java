/*
 * Holds one dictionary option: its own id, the id of the dictionary it belongs to under dictId,
 * and a code and a name, each bound to the JSON key of the same name.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An option of a dictionary.
 */
public class DictDetail {

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("dictId")
  private Long dictId = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  public DictDetail id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  /**
   * Chaining example: new DictDetail().dictId(3L).code("A").name("Alpha") leaves id null, so the
   * client's mapper omits it from the request.
   */
  public DictDetail dictId(Long dictId) {
    this.dictId = dictId;
    return this;
  }

  public Long getDictId() {
    return dictId;
  }

  public void setDictId(Long dictId) {
    this.dictId = dictId;
  }

  public DictDetail code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public DictDetail name(String name) {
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
