/*
 * Builds Thrift status connections. When the server can't be reached, it returns a connection that
 * always reports DOWN, so callers get a status rather than an exception.
 */
package com.elverel.tdfs.filestore.status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThriftClientConnectionFactory implements IClientConnectionFactory
{
    protected static final Logger LOGGER = LoggerFactory.getLogger(ThriftClientConnectionFactory.class);

    @Override
    public IClientStatusConnection getConnection(String host, int port)
    {
        try {
            return new ClientConnection(host, port);
        }
        catch (StatusClient.StatusClientException sce) {
            // Only the message goes to the warning; the full stack trace is logged at debug level.
            LOGGER.warn("Problem creating client connection, returning file store 'down' status. Cause: " + sce.getMessage());
            LOGGER.debug("Stacktrace: ", sce);

            return new FileStoreDownConnection();
        }
    }
}
