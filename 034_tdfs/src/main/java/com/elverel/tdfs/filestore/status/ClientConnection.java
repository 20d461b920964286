/*
 * Opens a Thrift binary-protocol socket to a status server in the constructor and asks it for the
 * file store status on each getFileStoreStatus call. A connect failure in the constructor becomes
 * a StatusClientException. During a query, a Thrift error caused by an IOException returns a DOWN
 * status with -1 placeholders instead of throwing. close shuts the socket opened at construction.
 */
package com.elverel.tdfs.filestore.status;

import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatusService;

import java.io.IOException;

import org.apache.thrift.TConfiguration;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientConnection implements IClientStatusConnection
{
    final static Logger LOGGER = LoggerFactory.getLogger(ClientConnection.class);

    /**
     * Timeout handed to TSocket in milliseconds; as a mutable static it only affects connections
     * built after a change.
     */
    public static int CONNECTION_TIMEOUT = 32000;

    private final TTransport m_transport;
    private final TBinaryProtocol m_protocol;

    public ClientConnection(String host, int port) {
        try
        {
            // If open() fails, the constructor throws before any protocol exists, so no instance
            // with a closed socket is returned.
            m_transport = new TSocket(new TConfiguration(), host, port, CONNECTION_TIMEOUT);
            m_transport.open();

            m_protocol = new TBinaryProtocol(m_transport);
        }
        catch (TTransportException cause) {
            throw new StatusClient.StatusClientException(String.format("Unable to connect to Status Server at host: %s, port: %d, timeout: %d", host, port, CONNECTION_TIMEOUT), cause);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws Exception {
        m_transport.close();
    }

    public FileStoreStatus fileStoreDown() {
        // Same -1 placeholder values that FileStoreDownConnection reports, so both paths give
        // callers an identical DOWN status.
        final GlobalSyncStatus syncStatus = new GlobalSyncStatus(-1L, -1, -1, -1);
        return new FileStoreStatus(FileStoreNodeState.DOWN, syncStatus, -1, -1);
    }

    /** {@inheritDoc} */
    @Override
    public FileStoreStatus getFileStoreStatus() {

        try {
            // Each call wraps the one socket opened in the constructor; no new connection is made
            // here.
            final FileStoreStatusService.Client client = new FileStoreStatusService.Client(m_protocol);

            return FileStoreStatusBuilder.buildNonThriftFSStatus(client.getStatus());
        }
        catch (TException e) {
            // If there's an IO issue, assume the server is "down"
            if (e.getCause() instanceof IOException) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("IO Exception connecting to Status Server", e);
                }

                return fileStoreDown();
            }

            // Other Thrift errors are rethrown carrying only the message, without the original
            // exception as cause.
            throw new StatusClient.StatusClientException(e.getMessage());
        }
    }
}
