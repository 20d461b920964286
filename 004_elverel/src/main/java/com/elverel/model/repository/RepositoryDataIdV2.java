/*
 * Adds an immutable site luid to the id and tracking id that RepositoryDataId holds; the luid is
 * stored unchecked.
 */
package com.elverel.model.repository;

/**
 * A repository data id that also names the site the row belongs to.
 */
public class RepositoryDataIdV2 extends RepositoryDataId {
  private final String m_siteLuid;

  public RepositoryDataIdV2(String siteLuid, Long id, String trackingId) {
    super(id, trackingId);
    m_siteLuid = siteLuid;
  }

  public String getSiteLuid() {
    return m_siteLuid;
  }
}
