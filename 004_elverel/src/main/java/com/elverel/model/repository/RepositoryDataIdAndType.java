/*
 * Extends RepositoryDataId, built from an id and tracking id, with an immutable type string kept
 * alongside them; nothing checks the type for null.
 */
package com.elverel.model.repository;

/**
 * A repository data id together with the SOS type of its row.
 */
public class RepositoryDataIdAndType extends RepositoryDataId {
  private final String m_type;

  public RepositoryDataIdAndType(String type, Long id, String trackingId) {
    super(id, trackingId);
    m_type = type;
  }

  public String getType() {
    return m_type;
  }
}
