/*
 * Instance wrapper that lets IStatusClient users reach the static StatusClient.connect.
 */
package com.elverel.tdfs.filestore.status;

public class StatusClientSpi implements IStatusClient
{
    public IClientStatusConnection connect(String host, int port)
    {
        return StatusClient.connect(host, port);
    }
}
