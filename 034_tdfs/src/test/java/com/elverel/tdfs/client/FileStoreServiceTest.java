/*
 * Runs FileStoreService end to end against an in-process ZooKeeper and one FileStoreNodeStandIn,
 * plus a second registered host whose port has nothing listening. The cluster starts once for the
 * class and is shared by every test. Each test builds its own client through service(), and that
 * client's locator and pool are closed after the test. Tests upload real folders from a temporary
 * directory, download them again and compare bytes, and also drive the node's decommissioning
 * state, folder listings and deletion. Because the node's store is shared, each test uses its own
 * folder ids.
 */
package com.elverel.tdfs.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.InProcessZooKeeper;
import com.elverel.tdfs.common.TdfsTestSettings;
import com.elverel.tdfs.common.ZkConnection;
import com.elverel.tdfs.common.ZkConnectionProvider;
import com.elverel.tdfs.common.ZkFolderPath;
import com.elverel.tdfs.filestore.status.FileStoreNodeState;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderIdAlreadyTransferredException;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;
import com.elverel.tdfs.utils.Pair;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.tdfs.FileStoreNodeStandIn;

/**
 * Two registered hosts: "127.0.0.1" is a stand-in node, "localhost" is registered read-write but
 * nothing listens on its port.
 */
class FileStoreServiceTest
{
    static final String TYPE = "workbook";
    static final String LIVE = "127.0.0.1";
    static final String DOWN = "localhost";

    /**
     * Shared by all tests and set up once in startCluster; folders uploaded in one test stay on
     * the node for the others.
     */
    static InProcessZooKeeper s_zk;
    static FileStoreNodeStandIn s_node;
    static Path s_nodeRoot;

    @TempDir
    Path m_tmp;
    /**
     * Closers for what service() opens, run after each test.
     */
    private final List<AutoCloseable> m_open = new ArrayList<>();

    @BeforeAll
    static void startCluster() throws Exception
    {
        // ZooKeeper starts first because the node registers itself in it below.
        s_zk = new InProcessZooKeeper();
        s_nodeRoot = Files.createTempDirectory("tdfs-node");
        s_node = new FileStoreNodeStandIn(s_nodeRoot, 0, 0);
        final int downPort;
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there, which makes DOWN unreachable.
        try (ServerSocket closed = new ServerSocket(0))
        {
            downPort = closed.getLocalPort();
        }
        final FileStoreSettings settings = TdfsTestSettings.create(s_zk.getConnectString(), s_nodeRoot.toString(), LIVE);
        try (ZkConnection connection = new ZkConnectionProvider(settings).getConnection(null))
        {
            final ZkFolderPath zkPaths = new ZkFolderPath(settings);
            s_node.register(connection, zkPaths, LIVE);
            // DOWN is registered by hand as ReadWrite, so the locator offers it like a working
            // host even though connections to it fail.
            final FileStoreHostInfo down = new FileStoreHostInfo();
            down.setHostName(DOWN);
            down.setPort(downPort);
            down.setNodeState(NodeState.ReadWrite);
            connection.createIfNotExists(zkPaths.getRegistrationPathForHost(DOWN));
            connection.setData(zkPaths.getRegistrationPathForHost(DOWN), down.toByteArray(), true);
        }
    }

    @AfterAll
    static void stopCluster()
    {
        s_node.close();
        s_zk.close();
    }

    @AfterEach
    void closeClients() throws Exception
    {
        // Closers run in registration order; an exception from one close ends the loop and fails
        // the test.
        for (AutoCloseable c : m_open)
        {
            c.close();
        }
    }

    /** The client as the program wires it; localHost is the host it prefers (tries first). */
    FileStoreService service(String localHost)
    {
        // Every client points its status port at the node's status endpoint, whatever its local
        // host.
        final FileStoreSettings settings = TdfsTestSettings.create(s_zk.getConnectString(), s_nodeRoot.toString(),
                localHost, "filestore.status.port", s_node.getStatusPort());
        final HostLocator locator = new HostLocator(settings, new ZkConnectionProvider(settings), new ZkFolderPath(settings));
        final FileStorePath paths = new FileStorePath(settings);
        final FileStoreClientPool pool = new FileStoreClientPool(settings);
        m_open.add(locator::stop);
        m_open.add(pool);
        // The helper and the downloader share the same locator and paths, so every part of the
        // service sees one host list.
        return new FileStoreService(settings, locator, paths, new FileStoreServiceHelper(settings, paths, locator),
                new FileDownloader(locator, pool, settings), pool);
    }

    private static byte[] randomBytes(int size, long seed)
    {
        // A fixed seed gives the same bytes on every run, so any failure repeats.
        final byte[] data = new byte[size];
        new Random(seed).nextBytes(data);
        return data;
    }

    @Test
    void uploadsFolderAndFileAndDownloadsThemPastTheHostThatIsDown() throws Exception
    {
        // The host that is down is this client's own, so every call tries it first.
        final FileStoreService client = service(DOWN);
        // The folder's last name, report-7, becomes its id for download.
        final Path folder = Files.createDirectories(m_tmp.resolve("up/report-7"));
        final byte[] big = randomBytes(10_000, 1);
        Files.write(folder.resolve("data.bin"), big);
        Files.createDirectories(folder.resolve("sub"));
        Files.writeString(folder.resolve("sub/notes.txt"), "three chunks and a note");
        // A zero-length file checks that empty files survive the round trip.
        Files.write(folder.resolve("empty.txt"), new byte[0]);

        // Passing means the upload fell through from DOWN to LIVE, the only host that answers.
        client.uploadFolder(folder.toString(), TYPE);

        final File down = m_tmp.resolve("down").toFile();
        // The target folder does not exist yet, and no progress callback is passed.
        client.downloadFolder("report-7", TYPE, down, null);
        assertArrayEquals(big, Files.readAllBytes(down.toPath().resolve("data.bin")));
        assertEquals("three chunks and a note", Files.readString(down.toPath().resolve("sub/notes.txt")));
        assertEquals(0, Files.size(down.toPath().resolve("empty.txt")));

        // A single file is stored as a folder named by the id, and can be fetched by name.
        final Path single = Files.write(m_tmp.resolve("single.bin"), randomBytes(5000, 2));
        final FileStoreService near = service(LIVE);
        near.uploadFile("file-9", single.toFile(), TYPE);
        final List<String> progress = new ArrayList<>();
        final File part = m_tmp.resolve("part").toFile();
        // Fetches only single.bin from the folder and records each progress report as name:bytes.
        near.downloadFilesFromFolder("file-9", TYPE, part, List.of("single.bin"), (f, bytes) -> progress.add(f + ":" + bytes));
        assertArrayEquals(Files.readAllBytes(single), Files.readAllBytes(part.toPath().resolve("single.bin")));
        // Exactly one progress report is expected for the file.
        assertEquals(List.of("single.bin:3000"), progress);

        // The same id again is refused as already transferred.
        assertThrows(FolderIdAlreadyTransferredException.class, () -> near.uploadFolder(folder.toString(), TYPE));
    }

    @Test
    void aFolderPathEndingInASeparatorUploadsUnderItsNameAndDownloadReplacesAnOlderLongerCopy() throws Exception
    {
        final FileStoreService client = service(LIVE);
        final Path folder = Files.createDirectories(m_tmp.resolve("up/report-8"));
        Files.writeString(folder.resolve("data.txt"), "new");

        // The trailing separator must not change the id, which stays report-8.
        client.uploadFolder(folder.toString() + File.separator, TYPE);

        final Path down = Files.createDirectories(m_tmp.resolve("again"));
        // A file longer than the new content already sits in the target. Had the download written
        // over it in place, the result would be "new" followed by the older copy's tail,
        // "newolder, longer copy"; reading exactly "new" shows the file was replaced.
        Files.writeString(down.resolve("data.txt"), "an older, longer copy");
        client.downloadFolder("report-8", TYPE, down.toFile(), null);
        assertEquals("new", Files.readString(down.resolve("data.txt")));
    }

    @Test
    void decommissioningShowsInTheNodesStatusUntilReset() throws Exception
    {
        final FileStoreService client = service(LIVE);
        // A node that nobody has decommissioned reads ACTIVE.
        assertEquals(FileStoreNodeState.ACTIVE, client.getState(LIVE));
        client.prepareForDecommissioning(LIVE);
        try
        {
            assertEquals(FileStoreNodeState.DECOMMISSIONING_READ_ONLY, client.getState(LIVE));
            assertFalse(client.isWritable(LIVE));
        }
        finally
        {
            // Reset in finally because the node is shared: a node left read-only would fail the
            // uploads of later tests.
            client.resetDecommissioningState(LIVE);
        }
        assertTrue(client.isWritable(LIVE));
    }

    @Test
    void downloadingAFolderNoHostHasIsFileNotFound()
    {
        // No host holds never-stored, so the client reports a missing file rather than a host
        // failure.
        assertThrows(java.io.FileNotFoundException.class,
                () -> service(LIVE).downloadFolder("never-stored", TYPE, m_tmp.resolve("x").toFile(), null));
    }

    @Test
    void readsFolderIdsInfoAndSizeAndDeletesThroughAListFile() throws Exception
    {
        final FileStoreService client = service(LIVE);
        // The folder's date must not precede this value; subtracting 2000 ms lets a date up to two
        // seconds before now still pass.
        final long before = System.currentTimeMillis() - 2000;
        for (String id : List.of("ds-1", "ds-2"))
        {
            final Path folder = Files.createDirectories(m_tmp.resolve(id));
            // The id's hash seeds a.bin differently for each folder, and the file sizes sum to
            // 1500 + 500 = 2000 bytes, the size checked below.
            Files.write(folder.resolve("a.bin"), randomBytes(1500, id.hashCode()));
            Files.write(folder.resolve("b.bin"), randomBytes(500, 3));
            // A type used by no other test, so the id listing sees only these two folders.
            client.uploadFolder(folder.toString(), "datasource");
        }

        // The first value of each listed pair is the id; sorting removes any dependence on listing
        // order.
        final List<String> ids = client.getFolderIds(LIVE, "datasource").stream().map(p -> p.first).sorted()
                .collect(Collectors.toList());
        assertEquals(List.of("ds-1", "ds-2"), ids);
        final Pair<String, Date> info = client.getFolderInfo(LIVE, "datasource", "ds-1");
        assertEquals("ds-1", info.first);
        assertTrue(info.second.getTime() >= before, info.second::toString);
        assertEquals(Long.valueOf(2000), client.getFolderSize(LIVE, "datasource", "ds-2").second);
        // An id that was never stored reads as null, not as an error.
        assertNull(client.getFolderInfo(LIVE, "datasource", "ds-3"));
        // Both registered hosts count as readable, DOWN included, with LIVE listed first.
        assertEquals(List.of(LIVE, DOWN), client.getReadableHosts().stream().map(FileStoreHostConnectionInfo::getHostName)
                .collect(Collectors.toList()));

        // Deletion goes through a list file naming the ids, stamped with the store's current
        // timestamp.
        client.uploadFileWithFolderIdsToDelete(List.of("ds-1"), "datasource", client.getFileStoreTimestamp());

        assertNull(client.getFolderInfo(LIVE, "datasource", "ds-1"));
        assertFalse(client.getFolderIds(LIVE, "datasource").stream().anyMatch(p -> p.first.equals("ds-1")));
        // ds-2 was not on the list, so it survives.
        assertEquals("ds-2", client.getFolderInfo(LIVE, "datasource", "ds-2").first);
    }
}
