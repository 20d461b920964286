package com.elverel.sos;

import java.io.File;

/** {@code Injection} allows a client to directly respond to a "get" request */
public final class Injection
{
    /** Creates an {@code Injection} object on a path. */
    public Injection(final IAccess access, final String id, final Locations locations)
    {
        // No null checks are made. A null access only fails when upload is called.
        m_access = access;
        m_id = id;
        m_locations = locations;
    }

    /** Uploads the content of the injection point into the relevant archivers. */
    public String upload()
    {
        // Hands this whole injection, locations included, to the access object. The returned id is
        // the one given at construction and is not assigned by the upload.
        m_access.upload(this);
        return m_id;
    }

    /** Gets the destination path */
    public File getDest()
    {
        // This is the path the item is reached at, which may differ from the working path the bits
        // are uploaded from.
        return m_locations.getDest();
    }

    /** Gets the working path */
    public File getWorkingDest()
    {
        return m_locations.getWorkingDest();
    }

    /** Gets the actual locations of the injection */
    public Locations getLocations()
    {
        return m_locations;
    }

    /** Gets the ID of the file */
    public String getId()
    {
        return m_id;
    }

    /**
     * Captures the locations of the injection. Depending on where the hot cache is configured, the injection
     * may have a separate {@code workingDest} location where the actual bits are copied. It is uploaded from the
     * workingDest, and not the dest path with archivers. 
     */
    public static final class Locations
    {
        /**
         * The two flags record separately whether dest and workingDest lie inside the cache.
         */
        public Locations(final File dest, final boolean destInCache, final File workingDest, 
                        final boolean workingDestInCache)
        {
            m_dest = dest;
            // The destInCache argument is kept here and read back by isInCache.
            m_inCache = destInCache;
            m_workingDest = workingDest;
            m_workingDestInCache = workingDestInCache;
        }

        public File getDest()
        {
            return m_dest;
        }

        public File getWorkingDest()
        {
            return m_workingDest;
        }

        public boolean isInCache()
        {
            return m_inCache;
        }

        public boolean isWorkingDestInCache()
        {
            return m_workingDestInCache;
        }

        private final File m_dest;
        
        private final boolean m_inCache;
        
        private final File m_workingDest;
        
        private final boolean m_workingDestInCache;
    }

    private final IAccess m_access;

    /** ID of the file being injected */
    private final String m_id;

    private final Locations m_locations;
}
