/*
 * Casts XfR results without checks, so a wrong shape surfaces as a ClassCastException or
 * NullPointerException and fails the test. values builds on records, which builds on record.
 */
package bocp.api;

import bocp.model.XfR;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Takes the result out of an XfR answer, as the callers of these clients do. */
public final class Results {

  private Results() {
  }

  @SuppressWarnings("unchecked")
  public static Map<String, Object> record(XfR answer) {
    return (Map<String, Object>) answer.getResult();
  }

  public static long id(XfR answer) {
    // Ids can arrive as Integer or Long depending on size, and Number.longValue() handles both. A
    // missing id throws a NullPointerException.
    return ((Number) record(answer).get("id")).longValue();
  }

  /** The records of a page answer, or of a list answer. */
  @SuppressWarnings("unchecked")
  public static List<Map<String, Object>> records(XfR answer) {
    // A list result is used as is. Otherwise the map's records entry is taken, as for paged
    // answers.
    return (List<Map<String, Object>>) (answer.getResult() instanceof List ? answer.getResult()
        : record(answer).get("records"));
  }

  public static List<Object> values(XfR answer, String field) {
    return records(answer).stream().map(r -> r.get(field)).collect(Collectors.toList());
  }
}
