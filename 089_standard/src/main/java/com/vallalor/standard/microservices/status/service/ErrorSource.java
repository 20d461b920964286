package com.vallalor.standard.microservices.status.service;

/**
 * Enum identifying a source of errors, used for identifying an error to metrics infrastructure.
 * <p>
 * This class is immutable and thread-safe.
 */
public enum ErrorSource {
  /**
   * Header strings are passed explicitly, not taken from name(), so renaming a constant leaves its
   * header value unchanged. Keep them lowercase.
   */
  NeedsClassification("needsclassification"),
  Client("client"),
  Content("content"),
  DataSource("datasource"),
  System("system"),
  Configuration("configuration");

  // The header value is the lower cased enum name.
  private final String m_headerValue;

  ErrorSource(String headerValue) {
    m_headerValue = headerValue;
  }

  /**
   * Gets the header value for this error source, which is the lowercase enum name.
   *
   * @return the header value for this error source.
   */
  public String getHeaderValue() {
    return m_headerValue;
  }
}
