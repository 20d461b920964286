/*
 * Immutable pair of numeric id and tracking id; equals and hashCode both use the two fields, so it
 * works as a map key.
 */
package com.elverel.model.repository;

public class RepositoryDataId {
  public RepositoryDataId(long id, String trackingId) {
    m_id = id;
    m_trackingId = trackingId;
  }

  public long getId() {
    return m_id;
  }

  public String getTrackingId() {
    return m_trackingId;
  }

  @Override
  public String toString() {
    return m_id + "/" + m_trackingId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RepositoryDataId id = (RepositoryDataId) o;

    if (m_id != id.m_id) return false;
    return m_trackingId != null ? m_trackingId.equals(id.m_trackingId) : id.m_trackingId == null;

  }

  @Override
  public int hashCode() {
    // XORs the id's high and low halves into an int; id 1 with a null trackingId yields 31.
    int result = (int) (m_id ^ (m_id >>> 32));
    result = 31 * result + (m_trackingId != null ? m_trackingId.hashCode() : 0);
    return result;
  }

  private final long m_id;
  private final String m_trackingId;
}
