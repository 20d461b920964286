/*
 * Unchecked exception with no fields, message or cause of its own; callers tell it apart only by
 * its type.
 */
package com.vallalor.loom.einsteingpt.client.exception;

public class ToxicResponseException extends RuntimeException {}
