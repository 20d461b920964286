/*
 * Immutable value pairing a site context with an id, usable as a map key because equality and hash
 * code both cover the two fields.
 */
package com.elverel.sos.interfaces;

import java.util.Objects;

/**
 * Names one SOS item: the site it belongs to and its id within its type.
 */
public final class SosItemIdentifier {
  private final ISosSiteContext m_siteContext;
  private final String m_id;

  public SosItemIdentifier(ISosSiteContext siteContext, String id) {
    m_siteContext = siteContext;
    m_id = id;
  }

  public ISosSiteContext getSiteContext() {
    return m_siteContext;
  }

  public String getId() {
    return m_id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SosItemIdentifier)) return false;
    SosItemIdentifier other = (SosItemIdentifier) o;
    // Both fields are compared null-safely through Objects.equals; whether two contexts match
    // rests on ISosSiteContext's own equals.
    return Objects.equals(m_siteContext, other.m_siteContext) && Objects.equals(m_id, other.m_id);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal identifiers always hash alike.
    return Objects.hash(m_siteContext, m_id);
  }

  @Override
  public String toString() {
    return "SosItemIdentifier[" + m_siteContext + "," + m_id + "]";
  }
}
