/*
 * Immutable snapshot of one FileStore node's status: its node state, global sync status, pending
 * transfer count and process id. The constructor rejects null for the two object fields, so every
 * instance holds both.
 */
package com.elverel.tdfs.filestore.status;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class FileStoreStatus
{
    private final FileStoreNodeState m_state;
    private final GlobalSyncStatus m_syncStatus;
    private final int m_transfersPending;
    private final int m_pid;

    public FileStoreStatus( final FileStoreNodeState state, final GlobalSyncStatus syncStatus, final int transfersPending, final int pID)
    {
        // These checks let toString dereference both fields without a null guard; pID and
        // transfersPending are stored unchecked, so negative values are accepted.
        if ( state == null )
        {
            throw new IllegalArgumentException( "null state" );
        }
        if ( syncStatus == null )
        {
            throw new IllegalArgumentException( "null syncStatus" );
        }
        m_state = state;
        m_syncStatus = syncStatus;
        m_transfersPending = transfersPending;
        m_pid = pID;
    }

    public FileStoreNodeState getState()
    {
        return m_state;
    }

    public GlobalSyncStatus getSyncStatus()
    {
        return m_syncStatus;
    }

    public int getTransfersPending()
    {
        return m_transfersPending;
    }

    public int getPID()
    {
        return m_pid;
    }

    @Override
    public String toString()
    {
        // SHORT_PREFIX_STYLE gives output like
        // FileStoreStatus[state=...,syncStatus=GlobalSyncStatus[...],transfersPending=3,pid=1234].
        return new ToStringBuilder( this, ToStringStyle.SHORT_PREFIX_STYLE )
            .append( "state", m_state.name() )
            .append( "syncStatus", m_syncStatus.toString() )
            .append( "transfersPending", m_transfersPending )
            .append( "pid", m_pid )
            .toString();
    }
}
