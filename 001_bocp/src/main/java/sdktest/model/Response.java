/*
 * A plain Jackson-bound holder. Each field maps to the JSON key of the same name and starts null,
 * so a key missing from the answer leaves its getter returning null. Subclasses fix T, so Jackson
 * can resolve the result type despite erasure.
 */
package sdktest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The envelope of the sdktest answers: a code, a message and the result.
 *
 * @param <T> the type of the result
 */
public class Response<T> {

  @JsonProperty("code")
  private String code = null;

  @JsonProperty("message")
  private String message = null;

  @JsonProperty("result")
  private T result = null;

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

  public T getResult() {
    return result;
  }

  public void setResult(T result) {
    this.result = result;
  }
}
