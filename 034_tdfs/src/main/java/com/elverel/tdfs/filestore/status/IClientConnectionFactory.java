/*
 * Creates a status connection for the given host and port.
 */
package com.elverel.tdfs.filestore.status;

public interface IClientConnectionFactory
{
    IClientStatusConnection getConnection(String host, int port);
}
