/*
 * Input for IVirtualFolderManager.createVirtualFolder: a folder id, the site's integer id and
 * luid, and the files to place in it, each a FileRequestMetadata; the private constructor leaves
 * the builder as the only way to create one.
 */
package com.elverel.sos.virtualfolders;

import java.util.List;

public final class FolderRequestMetadata
{
    private final String m_id;
    private final Integer m_siteId;
    private final String m_siteLuid;
    /**
     * The list given to withFiles is kept by reference, not copied, so later changes to it are
     * visible through getFiles.
     */
    private final List<FileRequestMetadata> m_files;

    private FolderRequestMetadata(String id, Integer siteId, String siteLuid, List<FileRequestMetadata> files)
    {
        m_id = id;
        m_siteId = siteId;
        m_siteLuid = siteLuid;
        m_files = files;
    }

    public String getId()
    {
        return m_id;
    }

    public Integer getSiteId()
    {
        return m_siteId;
    }

    public String getSiteLuid()
    {
        return m_siteLuid;
    }

    public List<FileRequestMetadata> getFiles()
    {
        return m_files;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_id;
        private Integer m_siteId;
        private String m_siteLuid;
        private List<FileRequestMetadata> m_files;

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

        public Builder withSiteLuid(String siteLuid)
        {
            this.m_siteLuid = siteLuid;
            return this;
        }

        public Builder withFiles(List<FileRequestMetadata> files)
        {
            this.m_files = files;
            return this;
        }

        /**
         * Nothing is checked here; any field not set stays null, including the file list.
         */
        public FolderRequestMetadata build()
        {
            return new FolderRequestMetadata(m_id, m_siteId, m_siteLuid, m_files);
        }
    }
}
