/*
 * Builds the body of a paged, filtered and sorted query: a page number and size, conditions on
 * fields and sort orders on fields. The outer request is filled by plain or chaining setters,
 * while each condition and sort is fixed once made through its constructor, as neither nested
 * class has setters.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A query by conditions: the records whose fields meet every condition, sorted, one page of them.
 */
public class ConditionQueryRequest {

  /**
   * Boxed, so a page number or size left null is omitted from the body rather than sent as 0.
   */
  @JsonProperty("pageNo")
  private Integer pageNo = null;

  @JsonProperty("pageSize")
  private Integer pageSize = null;

  /**
   * Stored as passed, not copied, so later edits to the caller's list change the request.
   */
  @JsonProperty("conditions")
  private List<FieldCondition> conditions = null;

  @JsonProperty("sort")
  private List<FieldSort> sort = null;

  public ConditionQueryRequest pageNo(Integer pageNo) {
    this.pageNo = pageNo;
    return this;
  }

  public Integer getPageNo() {
    return pageNo;
  }

  public void setPageNo(Integer pageNo) {
    this.pageNo = pageNo;
  }

  public ConditionQueryRequest pageSize(Integer pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  public Integer getPageSize() {
    return pageSize;
  }

  public void setPageSize(Integer pageSize) {
    this.pageSize = pageSize;
  }

  public ConditionQueryRequest conditions(List<FieldCondition> conditions) {
    this.conditions = conditions;
    return this;
  }

  public List<FieldCondition> getConditions() {
    return conditions;
  }

  public void setConditions(List<FieldCondition> conditions) {
    this.conditions = conditions;
  }

  public ConditionQueryRequest sort(List<FieldSort> sort) {
    this.sort = sort;
    return this;
  }

  public List<FieldSort> getSort() {
    return sort;
  }

  public void setSort(List<FieldSort> sort) {
    this.sort = sort;
  }

  /**
   * A condition on one field: operation is eq (the default), ne, in, like, gt, ge, lt or le; in
   * takes every value, the others the first.
   */
  public static class FieldCondition {

    @JsonProperty("code")
    private String code = null;

    @JsonProperty("operation")
    private String operation = null;

    /**
     * Example: status in 1 or 2 is new FieldCondition("status", "in", List.of(1, 2)); a
     * single-value test still takes a list, e.g. List.of(5).
     */
    @JsonProperty("value")
    private List<Object> value = null;

    /**
     * Jackson needs this no-argument constructor to create the object, then fills the annotated
     * private fields directly, as there are no setters.
     */
    public FieldCondition() {
    }

    public FieldCondition(String code, String operation, List<Object> value) {
      this.code = code;
      this.operation = operation;
      this.value = value;
    }

    public String getCode() {
      return code;
    }

    public String getOperation() {
      return operation;
    }

    public List<Object> getValue() {
      return value;
    }
  }

  /** The sort on one field: order asc (the default) or desc. */
  public static class FieldSort {

    @JsonProperty("field")
    private String field = null;

    @JsonProperty("order")
    private String order = null;

    /**
     * Lets Jackson create a sort and fill its private fields; a null order is left out of the
     * body.
     */
    public FieldSort() {
    }

    public FieldSort(String field, String order) {
      this.field = field;
      this.order = order;
    }

    public String getField() {
      return field;
    }

    public String getOrder() {
      return order;
    }
  }
}
