package com.elverel.sos;

/**
 * Concrete implementation of {@link ISupportsSiteImportExport.ISiteDetails} that
 * communicates the import/export ids of the site being imported.
 *
 */
public class SiteDetails implements ISupportsSiteImportExport.ISiteDetails {
  /**
   * Both values are stored as given. Neither is checked for null or range.
   */
  private final int m_siteId;
  private final String m_siteLuid;

  public SiteDetails(final int siteId, final String siteLuid) {
    m_siteId = siteId;
    m_siteLuid = siteLuid;
  }

  @Override
  public int getSiteId() {
    return m_siteId;
  }

  @Override
  public String getSiteLuid() {
    return m_siteLuid;
  }
}
