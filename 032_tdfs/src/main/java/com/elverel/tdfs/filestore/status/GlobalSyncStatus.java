/*
 * Immutable summary of a folder sync: a timestamp plus counts of total, synced and failed folders.
 * Equality and hashing are reflective over all four fields, so two instances built from the same
 * values are equal and hash alike. The public key constants double as the labels in toString
 * output.
 */
package com.elverel.tdfs.filestore.status;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class GlobalSyncStatus
{
    /**
     * Public so other code can use the same names that toString prints for each field.
     */
    public static final String S_TIMESTAMP = "timestamp";
    public static final String S_TOTALFOLDERS = "totalFolders";
    public static final String S_FOLDERSSYNCED = "foldersSynced";
    public static final String S_FOLDERSFAILED = "foldersFailed";

    private final long m_syncTimestamp;
    private final int m_totalFolders;
    private final int m_foldersSynced;
    private final int m_foldersFailed;

    /**
     * No validation: counts are stored as given, and foldersSynced plus foldersFailed need not add
     * up to totalFolders.
     */
    public GlobalSyncStatus( final long syncTimeStamp, final int totalFolders, final int foldersSynced, final int foldersFailed )
    {
        m_syncTimestamp = syncTimeStamp;
        m_totalFolders = totalFolders;
        m_foldersSynced = foldersSynced;
        m_foldersFailed = foldersFailed;
    }

    public long getSyncTimestamp()
    {
        return m_syncTimestamp;
    }

    public int getTotalFolders()
    {
        return m_totalFolders;
    }

    public int getFoldersSynced()
    {
        return m_foldersSynced;
    }

    public int getFoldersFailed()
    {
        return m_foldersFailed;
    }

    @Override
    public int hashCode()
    {
        // Reflection reads every non-transient field, so a field added later joins the hash
        // automatically and stays consistent with equals.
        return HashCodeBuilder.reflectionHashCode( this );
    }

    @Override
    public boolean equals(Object obj)
    {
        // Compares all non-transient fields reflectively; returns false when obj is null.
        return EqualsBuilder.reflectionEquals(this,obj);
    }

    @Override
    public String toString()
    {
        return new ToStringBuilder( this, ToStringStyle.SHORT_PREFIX_STYLE )
            .append( S_TIMESTAMP, m_syncTimestamp )
            .append( S_TOTALFOLDERS, m_totalFolders )
            .append( S_FOLDERSSYNCED, m_foldersSynced )
            .append( S_FOLDERSFAILED, m_foldersFailed )
            .toString();
    }
}
