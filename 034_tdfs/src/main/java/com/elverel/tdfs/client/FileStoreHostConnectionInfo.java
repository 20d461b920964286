/*
 * Keeps only the host name, read once from the FileStoreHostInfo at construction, so later changes
 * to that object do not show here.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStoreHostInfo;

/**
 * A file store host that a client may connect to, as handed out by the service.
 */
public class FileStoreHostConnectionInfo
{
    private final String m_hostName;

    public FileStoreHostConnectionInfo(FileStoreHostInfo hostInfo)
    {
        m_hostName = hostInfo.getHostName();
    }

    public String getHostName()
    {
        return m_hostName;
    }
}
