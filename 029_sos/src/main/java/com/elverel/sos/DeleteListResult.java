/*
 * Immutable tally of one delete pass, as returned by NoopCache's virtual-folder delete: items
 * removed, their combined size, failures, and the reporting provider's name.
 */
package com.elverel.sos;

public class DeleteListResult
{
    private final long m_numDeleted;
    private final long m_sizeOfDeleted;
    private final long m_numErrors;
    private final String m_providerName;

    /**
     * Values are stored exactly as given, with no range or null checks.
     */
    public DeleteListResult(long numDeleted, long sizeOfDeleted, long numErrors, String providerName)
    {
        m_numDeleted = numDeleted;
        m_sizeOfDeleted = sizeOfDeleted;
        m_numErrors = numErrors;
        m_providerName = providerName;
    }

    public long getNumDeleted()
    {
        return m_numDeleted;
    }

    public long getSizeOfDeleted()
    {
        return m_sizeOfDeleted;
    }

    public long getNumErrors()
    {
        return m_numErrors;
    }

    public String getProviderName()
    {
        return m_providerName;
    }
}
