/*
 * Keeps reusable Thrift clients per file store host and port, bounded per host and in total by the
 * settings. getResource borrows a client, and returnResource must give it back under the same key;
 * every borrow and return is validated through FileStoreClientFactory. Pool errors are rethrown as
 * TTransportException, so callers deal with a single Thrift exception type.
 */
package com.elverel.tdfs.client;

import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;

import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.thrift.transport.TTransportException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A pool of FileStore thrift clients.
 * Server endpoint location is represented by HostAndPort.
 * 
 */
@Component
public class FileStoreClientPool implements AutoCloseable {
    private final GenericKeyedObjectPool<HostAndPort, FileTransferManagerService.Client> m_internalPool;

    @Autowired
    public FileStoreClientPool(IFileStoreSettings fileStoreSettings)
    {
        Preconditions.checkArgument(fileStoreSettings != null, "fileStoreSettings is null");
        // The pool builds its own factory from the same settings, so client creation and pool
        // limits share one configuration.
        m_internalPool = new GenericKeyedObjectPool(new FileStoreClientFactory(fileStoreSettings));
        m_internalPool.setMaxIdlePerKey(fileStoreSettings.getClientPoolMaxIdlePerHost());
        // At most this many clients exist per host, borrowed or idle.
        m_internalPool.setMaxTotalPerKey(fileStoreSettings.getClientPoolMaxTotalPerHost());
        // This global cap can be reached before any single host reaches its per-host cap.
        m_internalPool.setMaxTotal(fileStoreSettings.getClientPoolMaxTotal());
        m_internalPool.setTestOnReturn(true);
        // Testing on both borrow and return costs a getFileStoreTimestamp round trip each time,
        // but a client that fails the test is destroyed rather than handed out or kept.
        m_internalPool.setTestOnBorrow(true);
    }

    /**
     * Gets a client from the pool that points to the endpoint location represented by the host.
     * Use this method along with {@link #returnResource(HostAndPort, FileTransferManagerService.Client)}.
     */
	public FileTransferManagerService.Client getResource(HostAndPort hostAndPort) throws TTransportException
    {
        Preconditions.checkArgument(hostAndPort != null, "hostAndPort is null");
        try
        {
            // Under the pool's default blocking behaviour, a borrow for a host that is already at
            // its cap waits until a client is returned.
            return m_internalPool.borrowObject(hostAndPort);
        }
        catch (Exception e)
        {
            throw new TTransportException("Could not get a resource from the pool, hostAndPort=" + hostAndPort.toString(), e);
        }
    }

    /**
     * Returns a client to the pool.
     */
    protected void returnResource(HostAndPort hostAndPort, FileTransferManagerService.Client client) throws TTransportException
    {
        Preconditions.checkArgument(hostAndPort != null, "hostAndPort is null");
        Preconditions.checkArgument(client != null, "client is null");
        try
        {
            // The client must come back under the key it was borrowed with, because the pool
            // tracks it by that key.
            m_internalPool.returnObject(hostAndPort, client);
        }
        catch (Exception e)
        {
            throw new TTransportException("Could not return the resource to the pool, hostAndPort=" + hostAndPort.toString(), e);
        }
    }

    public void destroy() throws TTransportException
    {
    	close();
    }

    @Override
	public void close() throws TTransportException {
		try {
            // Closing the pool destroys its idle clients; any borrow after that fails and surfaces
            // as a TTransportException.
            m_internalPool.close();
        }
        catch (Exception e) {
            throw new TTransportException("Could not destroy the pool", e);
        }
		
	}
}
