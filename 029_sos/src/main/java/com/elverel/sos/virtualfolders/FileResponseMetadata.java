/*
 * Holds the id, site id, relative path and creation time of one file in a folder response;
 * instances come only from the builder, since the constructor is private, and unset fields are
 * null.
 */
package com.elverel.sos.virtualfolders;

import java.nio.file.Path;
import java.util.Date;

public final class FileResponseMetadata
{
    private final String m_id;
    /**
     * Boxed Integer, so an absent site id stays null rather than 0.
     */
    private final Integer m_siteId;
    private final Path m_relativePath;
    private final Date m_createdAt;

    private FileResponseMetadata(String id, Integer siteId, Path relativePath, Date createdAt)
    {
        m_id = id;
        m_siteId = siteId;
        m_relativePath = relativePath;
        m_createdAt = createdAt;
    }

    public String getId()
    {
        return m_id;
    }

    public Integer getSiteId() { return m_siteId; }

    public Path getRelativePath()
    {
        return m_relativePath;
    }

    /**
     * Returns the stored Date object itself, so changes made through it show in this instance too.
     */
    public Date getCreatedAt()
    {
        return m_createdAt;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_id;
        private Integer m_siteId;
        private Path m_relativePath;
        private Date m_createdAt;

        private Builder()
        {
        }

        public Builder withId(String id)
        {
            this.m_id = id;
            return this;
        }

        public Builder withSiteId(Integer siteId) {
            this.m_siteId = siteId;
            return this;
        }

        public Builder withRelativePath(Path relativePath)
        {
            this.m_relativePath = relativePath;
            return this;
        }

        public Builder withCreatedAt(Date createdAt)
        {
            this.m_createdAt = createdAt;
            return this;
        }

        /**
         * No validation; each call builds a new instance from the current builder values.
         */
        public FileResponseMetadata build()
        {
            return new FileResponseMetadata(m_id, m_siteId, m_relativePath, m_createdAt);
        }
    }
}
