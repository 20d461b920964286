/*
 * Pairs a record id with its sort position, both boxed Longs bound to the JSON keys id and
 * sortPlace and set plainly or by chaining.
 */
package pfcp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The new sort place of one page BO setting.
 */
public class SortVo {

  @JsonProperty("id")
  private Long id = null;

  /**
   * Boxed, so an unset position is null, not 0.
   */
  @JsonProperty("sortPlace")
  private Long sortPlace = null;

  public SortVo id(Long id) {
    this.id = id;
    return this;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public SortVo sortPlace(Long sortPlace) {
    this.sortPlace = sortPlace;
    return this;
  }

  public Long getSortPlace() {
    return sortPlace;
  }

  public void setSortPlace(Long sortPlace) {
    this.sortPlace = sortPlace;
  }
}
