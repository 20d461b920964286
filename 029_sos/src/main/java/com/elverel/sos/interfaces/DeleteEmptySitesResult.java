/*
 * Immutable counts from an empty-folder cleanup: folders deleted, sites deleted and errors, each
 * stored as an int and widened to long by its getter.
 */
package com.elverel.sos.interfaces;

public class DeleteEmptySitesResult
{
    private final int m_numDeletedFolders;
    private final int m_numDeletedSites;
    private final int m_numErrors;

    public DeleteEmptySitesResult(int numDeletedFolders, int numDeletedSites, int numErrors)
    {
        m_numDeletedFolders = numDeletedFolders;
        m_numDeletedSites = numDeletedSites;
        m_numErrors = numErrors;
    }

    /**
     * Two-count form for cleanups that remove no sites, so the deleted-site count is 0.
     */
    public DeleteEmptySitesResult(int numDeletedFolders, int numErrors)
    {
        this(numDeletedFolders, 0, numErrors);
    }

    public long numDeletedFolders()
    {
        return m_numDeletedFolders;
    }

    public long numDeletedSites()
    {
        return m_numDeletedSites;
    }

    public long numErrors()
    {
        return m_numErrors;
    }
}
