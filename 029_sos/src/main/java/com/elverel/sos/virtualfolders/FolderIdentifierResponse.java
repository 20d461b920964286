/*
 * Folder identity (id, site id, last update time) of the kind
 * IVirtualFolderManager.listVirtualFolderIds returns in its list, built only through the nested
 * builder.
 */
package com.elverel.sos.virtualfolders;

import java.util.Date;

public final class FolderIdentifierResponse
{
    private final String m_id;
    private final Integer m_siteId;
    private final Date m_lastUpdatedAt;

    private FolderIdentifierResponse(String id, Integer siteId, Date lastUpdatedAt)
    {
        m_id = id;
        m_siteId = siteId;
        m_lastUpdatedAt = lastUpdatedAt;
    }

    public String getId()
    {
        return m_id;
    }

    public Integer getSiteId()
    {
        return m_siteId;
    }

    public Date getLastUpdatedAt()
    {
        return m_lastUpdatedAt;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_id;
        /**
         * Primitive int: if withSiteId is never called the built response carries 0, and passing
         * null to withSiteId throws NullPointerException while unboxing.
         */
        private int m_siteId;
        private Date m_lastUpdatedAt;

        private Builder()
        {
        }

        public Builder withId(String id)
        {
            this.m_id = id;
            return this;
        }

        public Builder withSiteId(Integer siteId)
        {
            this.m_siteId = siteId;
            return this;
        }

        public Builder withLastUpdatedAt(Date lastUpdatedAt)
        {
            this.m_lastUpdatedAt = lastUpdatedAt;
            return this;
        }

        public FolderIdentifierResponse build()
        {
            // The int is boxed to Integer here, so getSiteId on the result is never null.
            return new FolderIdentifierResponse(m_id, m_siteId, m_lastUpdatedAt);
        }
    }
}
