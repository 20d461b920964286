/*
 * Checked exception, so callers must catch or declare it; the second constructor also keeps the
 * underlying cause.
 */
package com.elverel.model.repository;

/**
 * Thrown when the repository's stored data cannot be read as expected.
 */
public class RepositoryException extends Exception {
  public RepositoryException(String message) {
    super(message);
  }

  public RepositoryException(String message, Throwable cause) {
    super(message, cause);
  }
}
