/*
 * Shared validation step for events: each constructor passes every event-specific value, with its
 * metadata constant, through validateAttribute and stores what it returns.
 */
package com.elverel.cepp.javasdk.dtos;

import com.elverel.cepp.javasdk.InvalidCeppEventAttributeException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.regex.Pattern;

/**
 * An audit event whose attributes are checked against their metadata when it is built.
 */
public interface ICeppValidatedAttributes {

  /** The metadata of the event type; written into the JSON form as "metadata". */
  @JsonProperty("metadata")
  CeppEventMetadata getEventMetadata();

  /**
   * Returns the value when it meets its metadata: a required attribute must be present (a blank
   * string counts as missing), and a present value must match the validation pattern, if any.
   */
  static <T> T validateAttribute(T value, CeppEventAttributeMetadata metadata)
      throws InvalidCeppEventAttributeException {
    // isBlank also treats empty and whitespace-only strings such as "  " as missing; non-String
    // values count as missing only when null.
    boolean missing = value == null || (value instanceof String && ((String) value).isBlank());
    if (missing) {
      if (metadata.isRequired()) {
        throw new InvalidCeppEventAttributeException(
            "Required attribute '" + metadata.getName() + "' is missing");
      }
      // A missing optional value is returned unchanged, so a blank string stays blank rather than
      // becoming null.
      return value;
    }
    String regex = metadata.getValidationRegex();
    // String.valueOf lets non-String values be checked as text, so Integer 42 is checked as "42".
    // Pattern.matches requires the whole text to match and compiles the pattern on every call.
    if (regex != null && !Pattern.matches(regex, String.valueOf(value))) {
      throw new InvalidCeppEventAttributeException(
          "Attribute '" + metadata.getName() + "' does not match " + regex + ": " + value);
    }
    return value;
  }
}
