package com.elverel.sos.core;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.util.Objects;
import java.util.Optional;

public final class SosSiteContext implements ISosSiteContext {

  /**
   * 0 marks a missing site id, so a context built with site id 0 reports getSiteId as empty.
   */
  private static int s_emptySiteId = 0;
  private static String s_emptySiteLuid = "00000000-0000-0000-0000-000000000000";
  private final int m_siteId;
  private final String m_siteLuid;

  /***
   * Creates a SosSiteContext object that contains the site Luid entered as parameter.
   * SiteId field will be initialized with a default value indicating that no
   * site id is available.
   *
   * @param siteLuid Site LUID
   */
  public SosSiteContext(String siteLuid)
  {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");
    m_siteLuid = siteLuid;
    m_siteId = s_emptySiteId;
  }

  /***
   * Creates a SosSiteContext object that contains the site Id entered as parameter.
   * SiteLuid field will be initialized with a default value indicating that no
   * site luid is available.
   * @param siteId siteId value
   */
  public SosSiteContext(int siteId)
  {
    m_siteId = siteId;
    m_siteLuid = s_emptySiteLuid;
  }

  /***
   * Creates a SosSiteContext object that contains both the siteId and siteLuid entered as parameters.
   * @param siteId siteId value
   * @param siteLuid siteLuid value
   */
  public SosSiteContext(int siteId, String siteLuid)
  {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(siteLuid), "siteLuid is null or empty");
    m_siteId = siteId;
    m_siteLuid = siteLuid;
  }

  @Override
  public Optional<String> getSiteLuid()
  {
    // This is a reference comparison. It yields empty when the field holds the default string
    // object, which the int-only constructor assigns.
    return (m_siteLuid == s_emptySiteLuid) ? Optional.empty() : Optional.of(m_siteLuid);
  }

  @Override
  public Optional<Integer> getSiteId()
  {
    return (m_siteId == s_emptySiteId) ? Optional.empty() : Optional.of(m_siteId);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null) return false;
    if (this.getClass() != o.getClass()) return false;

    SosSiteContext siteContext = (SosSiteContext) o;

    // Compares the Optional views from the getters rather than the raw fields.
    return Objects.equals(this.getSiteId(), siteContext.getSiteId()) &&
      Objects.equals(this.getSiteLuid(), siteContext.getSiteLuid());
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(m_siteId, m_siteLuid);
  }

  @Override
  public String toString()
  {
    // Prints the raw fields, so missing values show as 0 or the default LUID.
    return this.getClass().getName() + "[" + m_siteId + "," + m_siteLuid + "]";
  }
}
