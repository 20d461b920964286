/*
 * Folder description returned by createVirtualFolder and getVirtualFolder: id, site id, the
 * contained files as FileResponseMetadata, and creation and last-update times. Instances come only
 * from the builder, which does no validation.
 */
package com.elverel.sos.virtualfolders;

import java.util.Date;
import java.util.List;

public final class FolderResponseMetadata
{
    private final String m_id;
    private final Integer m_siteId;
    /**
     * Stored as the list given to withFiles, without copying.
     */
    private final List<FileResponseMetadata> m_files;
    private final Date m_createdAt;
    private final Date m_lastUpdatedAt;

    private FolderResponseMetadata(String id, Integer siteId, List<FileResponseMetadata> files, Date createdAt, Date lastUpdatedAt)
    {
        m_id = id;
        m_siteId = siteId;
        m_files = files;
        m_createdAt = createdAt;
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

    public List<FileResponseMetadata> getFiles()
    {
        return m_files;
    }

    public Date getCreatedAt()
    {
        return m_createdAt;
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
         * Held as int although the built field is Integer, so an unset site id becomes 0 and
         * withSiteId(null) throws NullPointerException on unboxing.
         */
        private int m_siteId;
        private List<FileResponseMetadata> m_files;
        private Date m_createdAt;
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

        public Builder withFiles(List<FileResponseMetadata> files)
        {
            this.m_files = files;
            return this;
        }

        public Builder withCreatedAt(Date createdAt)
        {
            this.m_createdAt = createdAt;
            return this;
        }

        public Builder withLastUpdatedAt(Date lastUpdatedAt)
        {
            this.m_lastUpdatedAt = lastUpdatedAt;
            return this;
        }

        /**
         * Boxes the site id, so getSiteId never returns null; the Date objects pass through as the
         * same references the builder received.
         */
        public FolderResponseMetadata build()
        {
            return new FolderResponseMetadata(m_id, m_siteId, m_files, m_createdAt, m_lastUpdatedAt);
        }
    }
}
