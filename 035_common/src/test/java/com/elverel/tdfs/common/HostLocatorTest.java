/*
 * Tests a host locator that reads file-store node registrations from an in-process ZooKeeper
 * server. The server is started once for the whole class, and two registrations are written before
 * any test runs: node-a, read-write on port 9001, and node-b, read-only on port 9002. Each test
 * then builds its own locator from settings that name a different local host. The tests check host
 * ordering and the read-write filter, that wrong digest credentials surface as a NoAuthException
 * cause, and that a rebuild failing inside the watcher does not end the watcher's schedule.
 */
package com.elverel.tdfs.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.elverel.tabadmin.agent.zookeeper.auth.DigestAuthProvider;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.zookeeper.KeeperException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostLocatorTest
{
    /**
     * Shared by all tests and closed in stopZooKeeper, so the registrations written at startup
     * stay visible to every test.
     */
    private static InProcessZooKeeper s_zk;

    @BeforeAll
    static void startZooKeeper() throws Exception
    {
        s_zk = new InProcessZooKeeper();
        // Two nodes register themselves as the file-store nodes do: hosts/<name> holding their info.
        final FileStoreSettings settings = TdfsTestSettings.create(s_zk.getConnectString(), "/tmp", "node-a");
        // The connection is closed right after writing, yet the tests below still find both hosts,
        // so the registrations outlive this connection.
        try (ZkConnection connection = new ZkConnectionProvider(settings).getConnection(null))
        {
            register(connection, new ZkFolderPath(settings), "node-a", 9001, NodeState.ReadWrite);
            register(connection, new ZkFolderPath(settings), "node-b", 9002, NodeState.ReadOnly);
        }
    }

    /**
     * Creates the registration node first so that setData has an existing path to write the
     * serialized host info into.
     */
    private static void register(ZkConnection connection, ZkFolderPath paths, String host, int port, NodeState state)
            throws Exception
    {
        final FileStoreHostInfo info = new FileStoreHostInfo();
        info.setHostName(host);
        info.setPort(port);
        info.setNodeState(state);
        final String path = paths.getRegistrationPathForHost(host);
        connection.createIfNotExists(path);
        connection.setData(path, info.toByteArray(), true);
    }

    @AfterAll
    static void stopZooKeeper()
    {
        s_zk.close();
    }

    @Test
    void readsHostsAndStatesFromZooKeeperWithThisHostFirst(@TempDir java.nio.file.Path root) throws Exception
    {
        // The host name is given upper case while the registration is "node-b"; the assertions
        // below expect the locator to match it anyway and treat node-b as this host.
        final FileStoreSettings settings = TdfsTestSettings.create(s_zk.getConnectString(), root.toString(), "NODE-B");
        final HostLocator locator = new HostLocator(settings, new ZkConnectionProvider(settings), new ZkFolderPath(settings));
        try
        {
            assertTrue(locator.isReady());
            // This host comes first (node-b), followed by the other registration (node-a).
            assertEquals(List.of("node-b", "node-a"), names(locator.getHostList()));
            // Only node-a was registered as ReadWrite, so the read-write list has exactly one
            // entry, and its port is 9001.
            assertEquals(List.of("node-a"), names(locator.getReadWriteHostList()));
            assertEquals(9001, locator.getReadWriteHostList().get(0).getPort());
            // The node state is taken from this host's own registration, which for node-b is
            // ReadOnly.
            assertEquals(NodeState.ReadOnly, locator.getNodeState());
            assertTrue(locator.isHostReadOnly());
        }
        finally
        {
            locator.stop();
        }
    }

    @Test
    void otherDigestCredentialsCannotReadTheHosts(@TempDir java.nio.file.Path root)
    {
        final FileStoreSettings settings = TdfsTestSettings.create(s_zk.getConnectString(), root.toString(), "node-a");
        // Connects with the right user name but the password "wrong"; any failure while building
        // the connection is rethrown unchecked.
        final IZkConnectionProvider wrongPassword = certs -> {
            try
            {
                return new ZkConnection(settings, new DigestAuthProvider(TdfsTestSettings.ZK_USER, "wrong"), certs);
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        };
        final HostLocator locator = new HostLocator(settings, wrongPassword, new ZkFolderPath(settings));
        // The read is expected to fail with a RuntimeException whose cause is ZooKeeper's
        // NoAuthException; the message argument prints the actual cause when the check fails.
        final RuntimeException e = assertThrows(RuntimeException.class, locator::getHostList);
        assertTrue(e.getCause() instanceof KeeperException.NoAuthException, String.valueOf(e.getCause()));
    }

    @Test
    void aFailedRebuildKeepsTheLaterRebuildsScheduled(@TempDir java.nio.file.Path root) throws Exception
    {
        final FileStoreSettings settings = TdfsTestSettings.create(s_zk.getConnectString(), root.toString(), "node-a");
        final ZkConnectionProvider zk = new ZkConnectionProvider(settings);
        // Counts every connection request, so that only the third request fails and later ones
        // succeed again.
        final AtomicInteger connections = new AtomicInteger();
        final CountDownLatch rebuildFailed = new CountDownLatch(1);
        // The first read, the executor's probe, then the watcher's first rebuild, which meets a
        // ZooKeeper outage.
        final IZkConnectionProvider failingOnce = certs -> {
            if (connections.incrementAndGet() == 3)
            {
                rebuildFailed.countDown();
                throw new IllegalStateException("ZooKeeper is not reachable");
            }
            return zk.getConnection(certs);
        };
        final HostLocator locator = new HostLocator(settings, failingOnce, new ZkFolderPath(settings));
        try
        {
            // Here node-a is this host, so it comes first; this first read succeeds because it is
            // connection number one.
            assertEquals(List.of("node-a", "node-b"), names(locator.getHostList()));
            // Waits up to 10 seconds for the watcher's rebuild to reach the failing connection.
            assertTrue(rebuildFailed.await(10, TimeUnit.SECONDS));
            // Reads the private watcher future by reflection; renaming that field in HostLocator
            // breaks this test.
            final java.lang.reflect.Field field = HostLocator.class.getDeclaredField("m_hostwatcherThreadFuture");
            field.setAccessible(true);
            final ScheduledFuture<?> watcher = (ScheduledFuture<?>) field.get(locator);
            try
            {
                // get on a periodic ScheduledFuture returns only once the task has ended, and a
                // task that throws suppresses its later runs. A TimeoutException after 1 second
                // therefore shows the schedule is still alive after the failure.
                watcher.get(1, TimeUnit.SECONDS);
                fail("the watcher schedule ended");
            }
            catch (TimeoutException stillScheduled)
            {
                // the next rebuild waits for its turn
            }
        }
        finally
        {
            locator.stop();
        }
    }

    /**
     * Reduces host infos to their host names, keeping order, so the lists can be compared
     * directly.
     */
    private static List<String> names(List<FileStoreHostInfo> hosts)
    {
        return hosts.stream().map(FileStoreHostInfo::getHostName).collect(Collectors.toList());
    }
}
