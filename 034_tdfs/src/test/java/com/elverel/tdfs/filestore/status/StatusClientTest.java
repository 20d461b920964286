/*
 * Checks both outcomes of reading a node's status. A running FileStoreNodeStandIn reports its
 * state, folder count, pending transfers and pid, while a port with nothing behind it yields a
 * DOWN status rather than an exception.
 */
package com.elverel.tdfs.filestore.status;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.tdfs.FileStoreNodeStandIn;

class StatusClientTest
{
    @Test
    void readsARunningNodesStatusAndADownNodeAsDown(@TempDir Path root) throws Exception
    {
        // One folder in the type/hash/hash/id layout, so the node counts exactly one folder.
        Files.createDirectories(root.resolve("workbook/0A/1B/wb-1"));
        try (FileStoreNodeStandIn node = new FileStoreNodeStandIn(root, 0, 0);
             IClientStatusConnection connection = StatusClient.connect("127.0.0.1", node.getStatusPort()))
        {
            final FileStoreStatus status = connection.getFileStoreStatus();
            assertEquals(FileStoreNodeState.ACTIVE, status.getState());
            assertEquals(1, status.getSyncStatus().getTotalFolders());
            assertEquals(0, status.getTransfersPending());
            // The node runs inside the test's JVM, so its pid is this process's pid.
            assertEquals(ProcessHandle.current().pid(), status.getPID());
        }

        final int closedPort;
        // Binding port 0 gets a free port; closing the socket leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        try (IClientStatusConnection connection = new StatusClientSpi().connect("127.0.0.1", closedPort))
        {
            final FileStoreStatus status = connection.getFileStoreStatus();
            assertEquals(FileStoreNodeState.DOWN, status.getState());
            // A down node reports pid -1.
            assertEquals(-1, status.getPID());
        }
    }
}
