/*
 * Runs a standalone ZooKeeper server inside the test process. The constructor makes a temporary
 * data directory, builds a server that keeps both snapshots and logs there, binds a connection
 * factory to the loopback address and starts it. Callers read the bound port through
 * getConnectString and must call close to stop the server and delete the directory.
 */
package com.elverel.tdfs.common;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

/**
 * A ZooKeeper server (the zookeeper jar's own) run inside the test on a free loopback port, with its
 * data in a temporary folder. Digest authentication is built in.
 */
public final class InProcessZooKeeper implements AutoCloseable
{
    private final File m_dataDir;
    private final ServerCnxnFactory m_factory;

    public InProcessZooKeeper() throws Exception
    {
        m_dataDir = Files.createTempDirectory("zk").toFile();
        final ZooKeeperServer server = new ZooKeeperServer(m_dataDir, m_dataDir, 500);
        // Port 0 lets the operating system pick a free port, which getLocalPort reports later; 100
        // caps the client connections.
        m_factory = ServerCnxnFactory.createFactory(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 100);
        m_factory.startup(server);
    }

    public String getConnectString()
    {
        return "127.0.0.1:" + m_factory.getLocalPort();
    }

    @Override
    public void close()
    {
        m_factory.shutdown();
        FileUtils.deleteQuietly(m_dataDir);
    }
}
