/*
 * Final id and relative path pair for one file in a folder request, created only through the
 * builder since the constructor is private; build() checks nothing, so unset fields stay null.
 */
package com.elverel.sos.virtualfolders;

import java.nio.file.Path;

public final class FileRequestMetadata
{
    private final String m_id;
    private final Path m_relativePath;

    private FileRequestMetadata(String id, Path relativePath)
    {
        m_id = id;
        m_relativePath = relativePath;
    }

    public String getId()
    {
        return m_id;
    }


    public Path getRelativePath()
    {
        return m_relativePath;
    }


    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private String m_id;
        private Path m_relativePath;

        private Builder()
        {
        }

        public Builder withId(String id)
        {
            this.m_id = id;
            return this;
        }

        public Builder withRelativePath(Path relativePath)
        {
            this.m_relativePath = relativePath;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several.
         */
        public FileRequestMetadata build()
        {
            return new FileRequestMetadata(m_id, m_relativePath);
        }
    }
}
