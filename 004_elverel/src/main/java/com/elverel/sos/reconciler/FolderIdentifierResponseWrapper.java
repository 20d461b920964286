package com.elverel.sos.reconciler;

import com.elverel.sos.virtualfolders.FolderIdentifierResponse;

import java.util.Date;

/**
 * Mutable holder for a folder's id, site id and last update time.
 */
public class FolderIdentifierResponseWrapper {

  private String m_id = null;

  private Integer m_siteId = null;

  private Date m_lastUpdatedAt = null;

  /**
   * Given an id, siteId and timestamp, create a FolderIdentifierResponseWrapper.
   * 
   * @param id
   *          the id string
   * @param siteId
   *          the site id
   * @param lastUpdatedAt
   *          the last updated at time
   */
  public FolderIdentifierResponseWrapper(final String id, final Integer siteId, final Date lastUpdatedAt) {
    // Construction goes through the setters, so a subclass that overrides them also sees the
    // constructor's values.
    setId(id);
    setSiteId(siteId);
    setLastUpdatedAt(lastUpdatedAt);
  }

  /**
   * Creates an empty wrapper.
   */
  public FolderIdentifierResponseWrapper() {
      
  }
  /**
   * Converts this wrapper to a FolderIdentifierResponse.
   * 
   * @return this object as a FolderIdentifierResponse
   */
  public FolderIdentifierResponse transformResponse() {
    // Fields go to the builder unchanged, so a wrapper from the no-argument constructor hands it
    // null id, site id and timestamp.
    return FolderIdentifierResponse.builder().withSiteId(getSiteId()).withId(getId()).withLastUpdatedAt(getLastUpdatedAt()).build();
  }

  /**
   * @return the id
   */
  public String getId() {
    return m_id;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(final String id) {
    m_id = id;
  }

  /**
   * @return the siteId
   */
  public Integer getSiteId() {
    return m_siteId;
  }

  /**
   * @param siteId
   *          the siteId to set
   */
  public void setSiteId(final Integer siteId) {
    m_siteId = siteId;
  }

  /**
   * @return the lastUpdatedAt
   */
  public Date getLastUpdatedAt() {
    return m_lastUpdatedAt;
  }

  /**
   * @param lastUpdatedAt
   *          the lastUpdatedAt to set
   */
  public void setLastUpdatedAt(final Date lastUpdatedAt) {
    // The Date is stored by reference, not copied, so later changes the caller makes to it show
    // through the getter.
    this.m_lastUpdatedAt = lastUpdatedAt;
  }
}
