/*
 * Unchecked exception raised by attribute validation, so builder calls that may fail need no catch
 * or throws clause.
 */
package com.elverel.cepp.javasdk;

/**
 * Thrown while an audit event is built when one of its attributes breaks its metadata: a required
 * attribute is missing, or a value does not match its validation pattern.
 */
public class InvalidCeppEventAttributeException extends RuntimeException {

  public InvalidCeppEventAttributeException(String message) {
    super(message);
  }
}
