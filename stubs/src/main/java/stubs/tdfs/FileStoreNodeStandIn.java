package stubs.tdfs;

import com.elverel.db.datasource.util.AppConfigSpringEnvironmentAdapter;
import com.elverel.sos.DefaultIdToPathTransformer;
import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.FolderList;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.ZkConnection;
import com.elverel.tdfs.common.ZkFolderPath;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreNodeState;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatus;
import com.elverel.tdfs.filestore.status.endpoint.FileStoreStatusService;
import com.elverel.tdfs.filestore.status.endpoint.GlobalSyncStatus;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderIdAlreadyTransferredException;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderTransferInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.LocalFolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

/**
 * Stand-in for a TDFS file-store node (the node server is not part of this program): serves the
 * Thrift FileTransferManagerService and FileStoreStatusService on loopback from a folder on disk,
 * laid out by the project's FileStorePath (root/fileType/hash/hash/folderId), for the calls the
 * TDFS client makes. Chunks are written into the folder's transferring sibling and moved in place
 * when the transfer finishes; an id already in place is refused. A finished list folder of type
 * ToDeleteFolderIds deletes the folders it names. There are no peers: forceSync counts the listed
 * folders this node lacks, and folders to fetch are kept as lists. {@link #register} writes the
 * node into ZooKeeper as a node registers itself (hosts/&lt;name&gt;, digest ACL of the connection).
 *
 * By hand: java -cp $CP stubs.tdfs.FileStoreNodeStandIn ROOT PORT STATUS_PORT
 */
public class FileStoreNodeStandIn implements FileTransferManagerService.Iface, FileStoreStatusService.Iface, AutoCloseable
{
    private final Path m_root;
    private final FileStorePath m_paths;
    private final TServer m_server;
    private final TServer m_statusServer;
    private final int m_port;
    private final int m_statusPort;
    private volatile NodeState m_state = NodeState.ReadWrite;

    /** Starts both services on loopback; a port of 0 takes a free one. */
    public FileStoreNodeStandIn(Path root, int port, int statusPort) throws Exception
    {
        m_root = root.toAbsolutePath();
        Files.createDirectories(m_root);
        final StandardEnvironment env = new StandardEnvironment();
        env.getPropertySources().addFirst(new MapPropertySource("standin",
                Map.of(FileStoreSettings.FILESTORE_ROOT_CONFIG_PARAM, m_root.toString())));
        m_paths = new FileStorePath(new FileStoreSettings(new AppConfigSpringEnvironmentAdapter(env)));
        final TServerSocket socket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final TServerSocket statusSocket = new TServerSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), statusPort));
        m_port = socket.getServerSocket().getLocalPort();
        m_statusPort = statusSocket.getServerSocket().getLocalPort();
        m_server = serve(socket, new FileTransferManagerService.Processor<>(this));
        m_statusServer = serve(statusSocket, new FileStoreStatusService.Processor<>(this));
    }

    private static TServer serve(TServerSocket socket, TProcessor processor)
    {
        final TServer server = new TThreadPoolServer(new TThreadPoolServer.Args(socket).processor(processor));
        final Thread thread = new Thread(server::serve, "tdfs-standin-" + socket.getServerSocket().getLocalPort());
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int getPort()
    {
        return m_port;
    }

    public int getStatusPort()
    {
        return m_statusPort;
    }

    public Path getRoot()
    {
        return m_root;
    }

    /** Writes this node under the hosts node of ZooKeeper, as hostName with its port and state. */
    public void register(ZkConnection connection, ZkFolderPath zkPaths, String hostName) throws Exception
    {
        final FileStoreHostInfo info = new FileStoreHostInfo();
        info.setHostName(hostName);
        info.setPort(m_port);
        info.setNodeState(m_state);
        info.setUpdatedTimestamp(System.currentTimeMillis());
        final String path = zkPaths.getRegistrationPathForHost(hostName);
        connection.createIfNotExists(path);
        connection.setData(path, info.toByteArray(), true);
    }

    @Override
    public void close()
    {
        m_server.stop();
        m_statusServer.stop();
    }

    // ---- transfers in

    @Override
    public void sendFileChunk(RemoteFileChunk chunk) throws TException
    {
        final FolderInfo folder = chunk.getFileInfo().getFolderInfo();
        if (new File(m_paths.getFinalFolderPath(folder)).exists())
        {
            throw new FolderIdAlreadyTransferredException(
                    "folder " + folder.getFolderId() + " of type " + folder.getFileType() + " is already stored");
        }
        try
        {
            final File target = new File(m_paths.getTransferringFilePath(chunk.getFileInfo()));
            FileUtils.forceMkdirParent(target);
            try (RandomAccessFile out = new RandomAccessFile(target, "rw"))
            {
                out.seek(chunk.getLocationInFile());
                out.write(chunk.getDataBuffer(), 0, chunk.getBytesInBuffer());
            }
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new TException(e);
        }
    }

    @Override
    public void finishTransferringFolder(FolderInfo folder, boolean onHost) throws TException
    {
        try
        {
            final File transferring = new File(m_paths.getTransferringFolderPath(folder));
            final File finalFolder = new File(m_paths.getFinalFolderPath(folder));
            if (transferring.isDirectory())
            {
                if (finalFolder.exists())
                {
                    FileUtils.deleteDirectory(transferring);
                }
                else
                {
                    FileUtils.moveDirectory(transferring, finalFolder);
                }
            }
            if (!finalFolder.isDirectory())
            {
                throw new TException("nothing was transferred or injected for folder " + folder.getFolderId());
            }
            if (FileStorePath.TO_DELETE_FOLDERIDS_FILETYPE.equals(folder.getFileType()))
            {
                applyDeleteLists(finalFolder.toPath());
            }
        }
        catch (TException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new TException(e);
        }
    }

    private void applyDeleteLists(Path listFolder) throws Exception
    {
        try (Stream<Path> files = Files.list(listFolder))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                final FolderList list = new FolderList(file);
                for (String folderId : list.getFolderNames())
                {
                    final FolderInfo toDelete = new FolderInfo(list.getFileType(), folderId);
                    if (new File(m_paths.getFinalFolderPath(toDelete)).exists())
                    {
                        m_paths.deleteFolderUptoRoot(toDelete);
                    }
                }
            }
        }
    }

    @Override
    public String cloneFolder(FolderInfo folder, List<String> fileList, String newFolderId) throws TException
    {
        final FolderInfo target = new FolderInfo(folder.getFileType(), newFolderId);
        try
        {
            for (String file : fileList)
            {
                FileUtils.copyFile(new File(m_paths.getFinalFilePath(new FileInfo(folder, file))),
                        new File(m_paths.getFinalFilePath(new FileInfo(target, file))));
            }
            return m_paths.getFinalFolderPath(target);
        }
        catch (IOException e)
        {
            throw new TException(e);
        }
    }

    // ---- transfers out and listing

    @Override
    public List<FileInfo> getFolderManifest(FolderInfo folder) throws TException
    {
        final Path folderPath = Paths.get(m_paths.getFinalFolderPath(folder));
        final List<FileInfo> manifest = new ArrayList<>();
        if (!Files.isDirectory(folderPath))
        {
            return manifest;
        }
        try (Stream<Path> files = Files.walk(folderPath))
        {
            files.filter(Files::isRegularFile).sorted().forEach(f -> manifest.add(
                    new FileInfo(folder, folderPath.relativize(f).toString().replace(File.separatorChar, '/'))));
        }
        catch (IOException e)
        {
            throw new TException(e);
        }
        return manifest;
    }

    @Override
    public RemoteFileChunk receiveFileChunkFromServer(FileInfo file, long locationInFile, int maxBytesToReturn)
            throws TException
    {
        try (RandomAccessFile in = new RandomAccessFile(m_paths.getFinalFilePath(file), "r"))
        {
            final long length = in.length();
            final byte[] buffer = new byte[(int) Math.max(0, Math.min(maxBytesToReturn, length - locationInFile))];
            in.seek(locationInFile);
            in.readFully(buffer);
            return new RemoteFileChunk(file, locationInFile, length - locationInFile - buffer.length, buffer.length,
                    ByteBuffer.wrap(buffer));
        }
        catch (IOException e)
        {
            throw new TException(e);
        }
    }

    @Override
    public List<LocalFolderInfo> listAllLocalFolders(String fileType) throws TException
    {
        final Path typeRoot = m_paths.getFileTypeRootPath(fileType);
        final List<LocalFolderInfo> result = new ArrayList<>();
        if (!Files.isDirectory(typeRoot))
        {
            return result;
        }
        try (Stream<Path> dirs = Files.walk(typeRoot, 3))
        {
            for (Path dir : (Iterable<Path>) dirs::iterator)
            {
                final String folderId = DefaultIdToPathTransformer.pathToFolderId(typeRoot.relativize(dir));
                if (folderId != null && Files.isDirectory(dir)
                        && !folderId.endsWith(FileStorePath.TRANSFERRING_FOLDER_EXTENSION))
                {
                    result.add(folderInfo(folderId, dir.toFile()));
                }
            }
        }
        catch (IOException e)
        {
            throw new TException(e);
        }
        return result;
    }

    @Override
    public LocalFolderInfo getFolderInfo(FolderInfo folder) throws TException
    {
        final File dir = new File(m_paths.getFinalFolderPath(folder));
        // A folder this node lacks gives an info with nothing set.
        return dir.isDirectory() ? folderInfo(folder.getFolderId(), dir) : new LocalFolderInfo();
    }

    private static LocalFolderInfo folderInfo(String folderId, File dir)
    {
        return new LocalFolderInfo().setFolderId(folderId).setLastModifiedTimestamp(dir.lastModified())
                .setSize(FileUtils.sizeOfDirectory(dir));
    }

    @Override
    public String getLocalFolderPath(FolderInfo folder)
    {
        return m_paths.getFinalFolderPath(folder);
    }

    @Override
    public String getLocalFilePath(FileInfo file)
    {
        return m_paths.getFinalFilePath(file);
    }

    @Override
    public void getScheduledFolders(String fileType)
    {
        // No peers, so nothing is ever scheduled to be fetched.
    }

    @Override
    public void youShouldGetTheseFolders(List<FolderTransferInfo> interestingFolders)
    {
        // No peers to fetch from.
    }

    @Override
    public int forceSync(List<String> folderList, String fileType)
    {
        // Without peers a folder this node lacks cannot be synced: each one counts as a failure.
        return (int) folderList.stream()
                .filter(id -> !new File(m_paths.getFinalFolderPath(new FolderInfo(fileType, id))).isDirectory())
                .count();
    }

    // ---- node state and status

    @Override
    public long getFileStoreTimestamp()
    {
        return System.currentTimeMillis();
    }

    @Override
    public NodeState getNodeState()
    {
        return m_state;
    }

    @Override
    public void setNodeState(NodeState state) throws TException
    {
        m_state = state;
        try
        {
            Files.writeString(m_root.resolve(HostLocator.STATE_FILE_NAME), state.name(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new TException(e);
        }
    }

    @Override
    public void holdOffReaps(int secondsToHoldOff)
    {
        // This node reaps nothing, so there is nothing to hold off.
    }

    @Override
    public FileStoreStatus getStatus() throws TException
    {
        final FileStoreNodeState state = switch (m_state)
        {
            case ReadWrite, ReadOnly -> FileStoreNodeState.ACTIVE;
            case DecommissioningReadOnly -> FileStoreNodeState.DECOMMISSIONING_READ_ONLY;
            case DecommissionedReadOnly -> FileStoreNodeState.DECOMMISSIONED_READ_ONLY;
            case DecommissionFailedReadOnly -> FileStoreNodeState.DECOMMISSION_FAILED_READ_ONLY;
        };
        int folders = 0;
        int transferring = 0;
        try (Stream<Path> dirs = Files.walk(m_root))
        {
            for (Path dir : (Iterable<Path>) dirs::iterator)
            {
                final Path rel = m_root.relativize(dir);
                if (rel.getNameCount() == 4 && Files.isDirectory(dir))
                {
                    if (rel.getFileName().toString().endsWith(FileStorePath.TRANSFERRING_FOLDER_EXTENSION))
                    {
                        transferring++;
                    }
                    else
                    {
                        folders++;
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new TException(e);
        }
        return new FileStoreStatus(state, new GlobalSyncStatus(System.currentTimeMillis(), folders, folders, 0),
                transferring, (int) ProcessHandle.current().pid());
    }

    public static void main(String[] args) throws Exception
    {
        final FileStoreNodeStandIn node = new FileStoreNodeStandIn(Paths.get(args[0]), Integer.parseInt(args[1]),
                Integer.parseInt(args[2]));
        System.out.printf("file store node on 127.0.0.1:%d (status %d), root %s%n", node.getPort(),
                node.getStatusPort(), node.getRoot());
        Thread.currentThread().join();
    }
}
