/*
 * Gives a Thrift client for one FileStore node, either borrowed from a client pool keyed by host
 * and port, or built on a retrying socket that uses the binary protocol with timeouts and retry
 * values from the settings. Callers must call close when done: it returns a borrowed client to the
 * pool under the same key, or closes the socket it opened.
 */
package com.elverel.tdfs.client;

import com.google.common.net.HostAndPort;
import com.elverel.service.thrift.TSocketWithRetry;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;

import java.time.Duration;

import org.apache.thrift.transport.TTransportException;

public class FilestoreHostConnection implements AutoCloseable{
    private org.apache.thrift.transport.TTransport m_transport;
    private FileTransferManagerService.Client m_client;
    private FileStoreNodeInfo m_connectedHostInfo;
    /**
     * Set only on the pool path, and used by close as the key for returnResource, so it must match
     * the key given to getResource.
     */
    private HostAndPort m_hostInfo;
    private FileStoreClientPool m_clientPool;
    private IFileStoreSettings m_settings;

    public FilestoreHostConnection(FileStoreNodeInfo hostInfo, FileStoreClientPool clientPool, IFileStoreSettings settings)
            throws TTransportException {
        super();
        m_clientPool = clientPool;
        m_settings = settings;
        // With a pool, the settings are not read here; the socket timeouts and retries apply only
        // when this class opens its own socket.
        if(m_clientPool != null) {
            m_hostInfo = HostAndPort.fromParts(hostInfo.getFileStoreHostName(), hostInfo.getPort());
            m_client = m_clientPool.getResource(m_hostInfo);
            m_connectedHostInfo = hostInfo;
        } else {
            connectToHost(hostInfo);
        }
    }

    @Override
    public void close() throws Exception {
        if(m_clientPool != null) {
            m_clientPool.returnResource(m_hostInfo, m_client);
        } else if (m_transport != null) {
            m_transport.close();
        }
    }

    private void connectToHost(FileStoreNodeInfo hostToConnectTo) throws TTransportException {
        m_transport = new TSocketWithRetry(
                hostToConnectTo.getFileStoreHostName(),
                hostToConnectTo.getPort(),
                m_settings.getClientSocketTimeoutInMilliSec(),
                m_settings.getClientConnectTimeoutInMilliSec(),
                m_settings.getClientConnectionRetryCount(),
                Duration.ofMillis(m_settings.getClientConnectionRetryDelayMilliSec()));
        // If open throws, the constructor fails before a client or host info is recorded, so no
        // half-built client escapes.
        m_transport.open();
        org.apache.thrift.protocol.TProtocol protocol = new org.apache.thrift.protocol.TBinaryProtocol(m_transport);
        m_client = new FileTransferManagerService.Client(protocol);
        m_connectedHostInfo = hostToConnectTo;
    }

    public FileTransferManagerService.Client getClient() { return m_client; }

    public FileStoreNodeInfo getConnectedHostInfo() {
        return m_connectedHostInfo;
    }
}
