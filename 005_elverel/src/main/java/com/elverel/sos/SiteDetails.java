/*
 * Immutable holder that pairs a numeric site id with its site LUID string, both fixed at
 * construction and exposed through the ISiteDetails getters.
 */
package com.elverel.sos;

public class SiteDetails implements ISupportsSiteImportExport.ISiteDetails {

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
