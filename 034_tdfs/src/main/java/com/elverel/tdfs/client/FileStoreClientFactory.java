/*
 * Creates, checks and tears down the Thrift clients that FileStoreClientPool lends out, with one
 * pool key per host and port. makeObject opens a retrying socket using timeout and retry values
 * from the settings. The pool runs validateObject on borrow and return, and it calls destroyObject
 * to close the transports when it discards a client.
 */
package com.elverel.tdfs.client;

import com.google.common.base.Preconditions;
import com.google.common.net.HostAndPort;
import com.elverel.service.thrift.TSocketWithRetry;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;

import java.time.Duration;

import org.apache.commons.pool2.KeyedPooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A factory for pooled FileStore thrift clients.
 *
 * The server endpoint is represented by the host and the port.
 *
 */
@Component
public class FileStoreClientFactory implements KeyedPooledObjectFactory<HostAndPort, FileTransferManagerService.Client> {
    static final Logger LOGGER = LoggerFactory.getLogger(FileStoreClientFactory.class);
    private IFileStoreSettings m_settings;

    @Autowired
    public FileStoreClientFactory(IFileStoreSettings fileStoreSettings)
    {
        m_settings = fileStoreSettings;
    }

    /**
     * Makes a client given the endpoint location represented by the host.
     * The client is wrapped as {@link PooledObject}.
     */
    @Override
    public PooledObject<FileTransferManagerService.Client> makeObject(HostAndPort serverInfo) throws Exception {
        Preconditions.checkArgument(serverInfo != null, "serverInfo is null");
        // Timeouts, the retry count and the retry delay all come from the settings, so every
        // pooled connection is built the same way for every host.
        TTransport transport = new TSocketWithRetry(
                                    serverInfo.getHost(), 
                                    serverInfo.getPort(), 
                                    m_settings.getClientSocketTimeoutInMilliSec(), 
                                    m_settings.getClientConnectTimeoutInMilliSec(), 
                                    m_settings.getClientConnectionRetryCount(),
                                    Duration.ofMillis(m_settings.getClientConnectionRetryDelayMilliSec()));
        // Opening the transport here makes an unreachable host fail during creation, so the pool's
        // borrow reports the failure instead of handing out a dead client.
        transport.open();
        // A single binary protocol over one transport serves as both the input and the output
        // protocol of the client.
        TProtocol protocol = new TBinaryProtocol(transport);
        FileTransferManagerService.Client client = new FileTransferManagerService.Client(protocol);
        PooledObject<FileTransferManagerService.Client> result = new DefaultPooledObject<>(client);
        return result;
    }

    /**
     * Destroys a client from the pool.
     * Both input and output transports will be closed.
     */
    @Override
    public void destroyObject(HostAndPort serverInfo, PooledObject<FileTransferManagerService.Client> p) throws Exception {
        Preconditions.checkArgument(serverInfo != null, "serverInfo is null");
        Preconditions.checkArgument(p != null, "p is null");
        FileTransferManagerService.Client client = p.getObject();
        // Each end is checked for being open before it is closed, so a transport that is already
        // closed is left alone.
        if (client != null && client.getOutputProtocol().getTransport().isOpen())
            client.getOutputProtocol().getTransport().close();
        if (client != null && client.getInputProtocol().getTransport().isOpen())
            client.getInputProtocol().getTransport().close();
    }

    /**
     * Validates a pooled client.
     * Validation checks the transports are open and performs a getFileStoreTimestamp call.
     */
    @Override
    public boolean validateObject(HostAndPort serverInfo, PooledObject<FileTransferManagerService.Client> p) {
        Preconditions.checkArgument(serverInfo != null, "serverInfo is null");
        Preconditions.checkArgument(p != null, "p is null");
        try {
            FileTransferManagerService.Client client = p.getObject();
            // This cheap local check comes first, so a closed transport fails validation without
            // any network call.
            if (client == null ||
                !client.getOutputProtocol().getTransport().isOpen() ||
                !client.getInputProtocol().getTransport().isOpen())
                return false;
            // A real round trip proves the server still answers; the returned timestamp itself is
            // ignored.
            client.getFileStoreTimestamp();
            return true;
        }
        catch (Exception e) {
            // Any failure, including a Thrift error from the call, counts as invalid, and the pool
            // then discards the client.
            LOGGER.debug("File store client validation from pool failed with exception", e);
            return false;
        }
    }

    /**
     * Nothing is reset between borrows; validation alone decides whether a pooled client is
     * reused.
     */
    @Override
    public void activateObject(HostAndPort serverInfo, PooledObject<FileTransferManagerService.Client> p) throws Exception
    {

    }

    @Override
    public void passivateObject(HostAndPort serverInfo, PooledObject<FileTransferManagerService.Client> p) throws Exception
    {

    }
}
