/*
 * Reads every answer envelope; R and CompletableFutureobject reuse this shape unchanged.
 */
package bocp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The envelope of the platform's answers: a code, a message and the result (a record, a list, a
 * page of records or a value), which the caller takes out.
 */
public class XfR {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * Declared Object, so Jackson fills it with a Map for a JSON object, a List for an array, or a
   * String, number or Boolean; the caller converts it to the type it needs.
   */
  @JsonProperty("result")
  private Object result = null;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public Object getResult() {
    return result;
  }

  public void setResult(Object result) {
    this.result = result;
  }
}
