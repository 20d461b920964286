/*
 * Factory that opens a status connection to a given host and port.
 */
package com.elverel.tdfs.filestore.status;

public interface IStatusClient
{
    IClientStatusConnection connect( String host, int port );
}
