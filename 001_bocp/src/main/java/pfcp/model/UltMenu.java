/*
 * Holds a menu's id, code and name plus a pageId, each bound to the JSON key of the same name and
 * set plainly or by chaining calls.
 */
package pfcp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A menu.
 */
public class UltMenu {

  @JsonProperty("id")
  private Long id = null;

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("name")
  private String name = null;

  /**
   * pageId holds an id as a plain Long, not an embedded object; while null it is left out of the
   * JSON.
   */
  @JsonProperty("pageId")
  private Long pageId = null;

  public UltMenu id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public UltMenu code(String code) {
    this.code = code;
    return this;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public UltMenu name(String name) {
    this.name = name;
    return this;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public UltMenu pageId(Long pageId) {
    this.pageId = pageId;
    return this;
  }

  public Long getPageId() {
    return pageId;
  }

  public void setPageId(Long pageId) {
    this.pageId = pageId;
  }
}
