/*
 * Nests two read-only holders under Response. Jackson fills their private fields through
 * JsonProperty, since no setters exist. Total is a boxed Long, so a missing summary or total gives
 * null. When the query is paged, the row count can be smaller than total: one row against a total
 * of two.
 */
package sdktest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/** An answer whose result is a page of records and the count of all that matched. */
public class ResponseRowItemMapstringobject extends Response<ResponseRowItemMapstringobject.RowItem> {

  /** One page of records (rows) and the summary of the whole query. */
  public static class RowItem {

    @JsonProperty("rows")
    private List<Map<String, Object>> rows = null;

    @JsonProperty("summary")
    private Summary summary = null;

    public List<Map<String, Object>> getRows() {
      return rows;
    }

    public Summary getSummary() {
      return summary;
    }
  }

  /** How many records matched in all. */
  public static class Summary {

    @JsonProperty("total")
    private Long total = null;

    public Long getTotal() {
      return total;
    }
  }
}
