/*
 * Static entry point that passes each connect request to a replaceable factory, which defaults to
 * the Thrift one. Reads and writes of the factory share one lock, so a factory set by
 * setClientConnectionFactory on one thread is seen by later connect calls on others.
 */
package com.elverel.tdfs.filestore.status;

public final class StatusClient
{
    private static final Object S_LOCK = new Object();
    private static IClientConnectionFactory s_factory = new ThriftClientConnectionFactory();

    public static void setClientConnectionFactory(IClientConnectionFactory factory)
    {
        synchronized (S_LOCK) {
            s_factory = factory;
        }
    }

    private static IClientConnectionFactory getClientConnectionFactory()
    {
        synchronized (S_LOCK) {
            return s_factory;
        }
    }

    public static IClientStatusConnection connect(String host, int port)
    {
        return StatusClient.getClientConnectionFactory().getConnection(host, port);
    }

    /**
     * Unchecked, so connect and query failures surface without throws clauses.
     */
    public static class StatusClientException extends RuntimeException
    {
        public StatusClientException(String message) {
            super(message);
        }

        public StatusClientException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    private StatusClient()
    {
    }
}
