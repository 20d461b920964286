package com.elverel.tdfs.client;

import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;
import com.elverel.service.thrift.TSocketWithRetry;
import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.Validator;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.FailsafeException;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory class to manage connections to FileStores.
 *
 * If you manually instantiate this class, be sure to call close on it
 * when you don't need it anymore.
 *
 * Client responsibility:
 *   Call close on this class when no longer needed.
 */
public class FileStoreServiceProvider implements AutoCloseable {
    //region constants

    final static Logger LOGGER = LoggerFactory.getLogger(FileStoreServiceProvider.class);

    //endregion

    //region Fields

    /** The network access point to the FileStore service. */
    private org.apache.thrift.transport.TTransport m_transport = null;

    /** The Thrift client. */
    private FileTransferManagerService.Client m_client;

    /** The currently connected host info. */
    private FileStoreNodeInfo m_connectedHostInfo;

    /** The settings to use when connecting to the remote file store(s). */
    private IFileStoreSettings m_settings;

    /** The object that represents the list of hosts that are running FileStores. */
    private HostLocator m_hostLocator;

    /** The object that does the heavy lifting of converting relative folder locations
     * to absolute folder locations for the local FileStore. */
    private FileStorePath m_fileStorePath;

    /** The object that pools connections to remote file stores. */
    private FileStoreClientPool m_clientPool = null;

    private HostAndPort m_hostAndPort = null;

    //endregion

    //region Constructor/Destructor

    public FileStoreServiceProvider(Boolean forceLocalHost, IFileStoreSettings settings,
                                    HostLocator hostLocator, FileStorePath fileStorePath) throws Exception {
        // Fields are assigned before connecting because connect reads the settings and the host
        // locator. The constructor connects, so if no file store can be reached it throws and
        // there is no instance to close. A null forceLocalHost throws NullPointerException on
        // unboxing.
        m_settings = settings;
        m_hostLocator = hostLocator;
        m_fileStorePath = fileStorePath;
        // Forcing the local host means requiring the host named in the settings. An empty name
        // fails here instead of falling back to any host.
        if (forceLocalHost) {
            String localHost = m_settings.getFileStoreHostName();
            if (Strings.isNullOrEmpty(localHost)) {
                throw new IllegalArgumentException("Cannot force a connection to a localhost with no file store");
            }
            connectWithRetry(localHost);
        } else {
            connectWithRetry(null);
        }
    }

    public FileStoreServiceProvider(Boolean forceLocalHost, IFileStoreSettings settings,
                                    HostLocator hostLocator, FileStorePath fileStorePath,
                                    FileStoreClientPool clientPool) throws Exception {
        m_settings = settings;
        m_hostLocator = hostLocator;
        m_fileStorePath = fileStorePath;
        // This must be set before connecting, because connectToHost borrows from the pool only
        // when it is non-null and otherwise opens its own socket.
        m_clientPool = clientPool;

        if (forceLocalHost) {
            String localHost = m_settings.getFileStoreHostName();
            if (Strings.isNullOrEmpty(localHost)) {
                throw new IllegalArgumentException("Cannot force a connection to a localhost with no file store");
            }
            connectWithRetry(localHost);
        } else {
            connectWithRetry(null);
        }
    }

    public FileStoreServiceProvider(String requiredHost, IFileStoreSettings settings,
                                    HostLocator hostLocator, FileStorePath fileStorePath) throws Exception{
        m_settings = settings;
        m_hostLocator = hostLocator;
        m_fileStorePath = fileStorePath;
        // This is checked here because connect treats a null or empty host as "any active host".
        if (Strings.isNullOrEmpty(requiredHost)) {
            throw new IllegalArgumentException("Required host null or empty");
        }
        connectWithRetry(requiredHost);
    }
    public FileStoreServiceProvider(String requiredHost, IFileStoreSettings settings,
                                    HostLocator hostLocator, FileStorePath fileStorePath,
                                    FileStoreClientPool clientPool) throws Exception{
        m_settings = settings;
        m_hostLocator = hostLocator;
        m_fileStorePath = fileStorePath;
        m_clientPool = clientPool;
        if (Strings.isNullOrEmpty(requiredHost)) {
            throw new IllegalArgumentException("Required host null or empty");
        }
        connectWithRetry(requiredHost);
    }

    private void connectWithRetry(String requiredHost) throws Exception {
        try {
            // Transport failures are retried with waits starting at 500 ms and capped at 2000 ms,
            // for at most 10 seconds in total. NoActiveHostException is not retried and fails at
            // once.
            Failsafe.with(new RetryPolicy()
                    .retryOn(TTransportException.class)
                    .abortOn(NoActiveHostException.class)
                    .withBackoff(500, 2000, TimeUnit.MILLISECONDS)
                    .withMaxDuration(10, TimeUnit.SECONDS))
                    .onFailedAttempt(failure ->
                        LOGGER.warn("Failed connection attempt to {}, due to {} {}. Retrying.",
                            requiredHost == null ? "any" : requiredHost,
                            failure.getClass().getName(),
                            failure.getMessage()))
                    .run(() -> connect(requiredHost));
        } catch (FailsafeException ex) {
            LOGGER.error("Failed connection attempt to {}", requiredHost == null ? "any" : requiredHost, ex.getCause());
            // Unwraps the Failsafe wrapper so callers see the original exception, such as
            // NoActiveHostException or TTransportException.
            throw (Exception) ex.getCause();
        }
    }

    private void connect(String requiredHost) throws TTransportException {
        // Check host connection
        List<FileStoreHostInfo> activeFileStores = null;
        // A locator failure is kept rather than thrown so it can become the cause of a
        // NoActiveHostException. The retry policy aborts on that exception.
        Exception hostListException = null;

        try {
            activeFileStores = m_hostLocator.getHostList();
        } catch (Exception ex) {
            hostListException = ex;
        }

        if (activeFileStores == null || activeFileStores.isEmpty()) {
            // If any issues determining active hosts - goes into this if.
            // FailSafe onFailedAttempt reports hostListException

            if(hostListException != null) {
                throw new NoActiveHostException("Exception getting active file store host list", hostListException);
            } else {
                throw new NoActiveHostException("No active file store hosts found");
            }
        }

        // The required host is matched by name ignoring case, and the first matching entry wins.
        if (!Strings.isNullOrEmpty(requiredHost)) {
            // User wants to connect to a particular host.
            FileStoreNodeInfo nodeInfo = null;
            for (int i = 0; i < activeFileStores.size(); ++i) {
                FileStoreHostInfo fs = activeFileStores.get(i);
                if (fs.getHostName().equalsIgnoreCase(requiredHost)) {
                    nodeInfo = fs.getFileStoreNodeInfo();
                    break;
                }
            }
            if (nodeInfo != null) {
                try {
                    connectToHost(nodeInfo);
                    return;
                } catch (TTransportException e) {
                    // Rewrapped as a TTransportException so the retry policy tries the required
                    // host again.
                    throw new TTransportException("Could not connect to the required filestore.", e);
                }
            } else {
                // Not active.
                throw new NoActiveHostException("Required host does not have an active file store: " + requiredHost);
            }
        } else {
            // User wants to find an active file store
            for (int i = 0; i < activeFileStores.size(); ++i) {
                // Hosts are tried in list order, and a failure moves on to the next one. Only the
                // last host's failure is thrown, so earlier causes are dropped.
                FileStoreHostInfo fs = activeFileStores.get(i);
                try {
                    // Just take the first one from the active filestore list.
                    connectToHost(fs.getFileStoreNodeInfo());
                    return;
                } catch (TTransportException e) {
                    if (i == activeFileStores.size() - 1) {
                        // Last guy, follow through and throw if last iteration
                        throw new TTransportException("Could not connect to any suitable filestore.", e);
                    }
                }
            }
        }
    }

    //endregion

    public int forceSync(List<String> folderList, String fileType) throws Exception {
        try {
            return m_client.forceSync(folderList, fileType);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Store all the contents of this folder in the FileStore with the specified file type.
     * @param folder the folder to upload. This should be a disk-based folder.
     * @param fileType the type of the files to upload. This is required and should really
     *                 represent the usage of the files.
     * @throws Exception
     */
    public void uploadFolder(String folder, String fileType) throws Exception {
        Validator.validateFileType(fileType);
        Path folderPath = Paths.get(folder);
        // With NOFOLLOW_LINKS a symbolic link passes this check even when its target is missing.
        if (!Files.exists(folderPath, LinkOption.NOFOLLOW_LINKS)) {
            throw new IllegalArgumentException("The specified folder does not exist");
        }
        try {
            File directoryToUpload = new File(folder);
            // Use the same path form as the listed files, without a trailing separator.
            folder = directoryToUpload.getPath();
            Collection<File> filesToUpload = FileUtils.listFiles(directoryToUpload,
                    null, // null extensions means any
                    true // recurse (like /s in windows DIR command)
            );

            // the id of the folder is the last part of the full folder name
            String folderId = FilenameUtils.getName(folder);
            // The folder id is the last name in the path; for example "/data/f1" gives "f1".
            FolderInfo folderInfo = new FolderInfo(fileType, folderId);

            // set up the chunk buffer that we will use for all file chunk transfers
            byte[] bufferToUseForUpload = new byte[(int)m_settings.getUploadChunkSizeInBytes()];

            // The chunk size setting is cast to int, and the one buffer is reused for every chunk
            // of every file. This flag is set only after a whole regular file is sent, so a tree
            // with no files fails below before finishTransferringFolder is called.
            Boolean someFileUploaded = false;
            for (File file : filesToUpload) {
                if (!file.isDirectory()) {
                    try (RandomAccessFile fileToRead = new RandomAccessFile(file, "r")) {
                        String fullFilePath = file.toString();
                        // Assumes each listed path starts with folder plus one separator. For
                        // example, folder "/data/f1" and file "/data/f1/sub/a.txt" give
                        // "sub/a.txt".
                        String filePathInFolder = fullFilePath.substring(folder.length() + 1, fullFilePath.length());
                        FileInfo fileInfo = new FileInfo(folderInfo, filePathInFolder);
                        RemoteFileChunk chunkToSend = new RemoteFileChunk();
                        chunkToSend.fileInfo = fileInfo;
                        chunkToSend.locationInFile = 0;
                        // bytesLeft counts down from the file length, and the loop ends when it
                        // reaches 0.
                        chunkToSend.bytesLeft = fileToRead.length();

                        // For a chunk size of 4096 and a 10000-byte file, chunks of 4096, 4096 and
                        // 1808 bytes are sent at offsets 0, 4096 and 8192. An empty file still
                        // sends one zero-byte chunk, because read returns -1 at end of file and
                        // that is clamped to 0.
                        do {
                            chunkToSend.bytesInBuffer = Math.max(0, fileToRead.read(bufferToUseForUpload));
                            chunkToSend.bytesLeft -= chunkToSend.bytesInBuffer;
                            // A short read is copied so the chunk carries only the bytes read. A
                            // full buffer is wrapped without copying and is refilled only after
                            // sendFileChunk has returned.
                            if (chunkToSend.bytesInBuffer < bufferToUseForUpload.length) {
                                byte[] smallerBuffer = new byte[chunkToSend.bytesInBuffer];
                                System.arraycopy(bufferToUseForUpload, 0, smallerBuffer, 0, chunkToSend.bytesInBuffer);
                                chunkToSend.dataBuffer = ByteBuffer.wrap(smallerBuffer);
                            } else {
                                chunkToSend.dataBuffer = ByteBuffer.wrap(bufferToUseForUpload);
                            }

                            m_client.sendFileChunk(chunkToSend);
                            // Advanced after sending so each chunk carries its own starting
                            // offset.
                            chunkToSend.locationInFile += chunkToSend.bytesInBuffer;
                        } while (chunkToSend.bytesLeft != 0);

                        someFileUploaded = true;
                    }
                }
            }

            if (!someFileUploaded) {
                throw new IllegalArgumentException("The directory did not contain any files to upload");
            }

            // Called once, after every file has been sent.
            m_client.finishTransferringFolder(folderInfo, true);
        } catch (Exception ex){
            throw ex;
        }
    }

    /**
     * Return the folder that you can put files into. After you are done, call
     * finishFolderInjection to send along the relevant folder list changes.
     * @param folderId the id of the folder you will place files into
     * @param fileType the type of the files you will add
     * @return the absolute path of the folder where you can place files
     */
    public String acquireFolderForLocalFolderInjection(String folderId, String fileType) throws Exception {
        Validator.validateFileType(fileType);
        Validator.validateFolderId(folderId);

        // Only resolves the local path; no remote call is made until finishFolderInjection.
        String folderPath = m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId));
        return folderPath;
    }

    /**
     * Send along the information about the folder you just finished placing files
     * into. This will cause it to be added to the full folder list, and if that folder
     * is the most recent folder, it will be queued for delete to all other Filestores.
     * @param folderId the id of the folder you just finished placing files into
     * @param fileType the type fo the files you are adding
     */
    public void finishFolderInjection(String folderId, String fileType) throws Exception {
        Validator.validateFileType(fileType);
        Validator.validateFolderId(folderId);

        // This is true only when the connected host's name matches the settings host name,
        // ignoring case, and the folder exists on this disk. In every other case false is sent.
        boolean isLocalConnection = false;
        // Only check for the folder on disk when connected to the local file store
        if (m_connectedHostInfo != null && !Strings.isNullOrEmpty(m_settings.getFileStoreHostName()) &&
                 m_connectedHostInfo.getFileStoreHostName().equalsIgnoreCase(
                         m_settings.getFileStoreHostName())) {
            String folderLocation = m_fileStorePath.getFinalFolderPath(
                    new FolderInfo(fileType, folderId)
            );
            Path folderPath = Paths.get(folderLocation);
            isLocalConnection = Files.exists(folderPath);
        }

        m_client.finishTransferringFolder(new FolderInfo(fileType, folderId), isLocalConnection);
    }

    public long getFileStoreTimestamp() throws Exception {
        return m_client.getFileStoreTimestamp();
    }

    /**
     * Gets the operational state of the Filestore node.
     * @return the state of the Filestore node
     * @throws Exception
     */
    protected NodeState getNodeState() throws Exception {
        return m_client.getNodeState();
    }

    public boolean isDecommissioned() throws Exception {
        // Only the fully decommissioned state counts, so DecommissioningReadOnly returns false.
        return getNodeState() == NodeState.DecommissionedReadOnly;
    }

    /**
     * Resets the filestore to read -write operational state to allow
     * for decommissioning if the filestore is read-only.
     * @throws Exception
     */
    public void resetDecommissioningState() throws Exception {
        NodeState state = getNodeState();
        // Only the three read-only decommissioning states are reset. Every other state, ReadWrite
        // included, is left unchanged.
        if (state == NodeState.DecommissionedReadOnly ||
            state == NodeState.DecommissionFailedReadOnly ||
            state == NodeState.DecommissioningReadOnly) {
            m_client.setNodeState(NodeState.ReadWrite);
        }
    }

    /**
     * Sets the filestore operational state to ReadOnly to prepare for
     * decommission.
     * @throws Exception
     */
    public void prepareForDecommissioning() throws Exception {
        m_client.setNodeState(NodeState.DecommissioningReadOnly);
    }

    /**
     * Sets the operational state of the filestore to decommissioned
     * @throws Exception
     */
    public void decommission() throws Exception {
        m_client.setNodeState(NodeState.DecommissionedReadOnly);
    }

    /**
     * Clone the files in an existing file store folder into a new folder on this file store.
     *
     * @param folderId The source folder id to clone files from.
     * @param fileType The name of the file type the folder represents.
     * @param fileList Names of the files to clone, not full path names.
     * @param newFolderId Name of the newly created folder.
     * @return The operation result.
     * @throws Exception
     */
    public String cloneFolder(String folderId, String fileType, List<String> fileList, String newFolderId) throws Exception {
        return m_client.cloneFolder(new FolderInfo(fileType, folderId), fileList, newFolderId);
    }

    /**
     * Checks the ReadOnly state of the FileStore to indicate writability.
     * @return true when the filestore is writable
     */
    public boolean isWritable() throws Exception {
        // Any state other than ReadWrite is reported as not writable, including the read-only
        // decommissioning states.
        return getNodeState() == NodeState.ReadWrite;
    }

    /**
     * Gets the Thrift client that can be used to talk to the FileStore.
     * @return the client
     */
    public FileTransferManagerService.Client getClient() {
        return m_client;
    }

    /**
     * Connect to the specified host, using the client pool when there is one.
     * @param hostToConnectTo the host to connect to
     * @throws TTransportException if there was an error when connecting
     */
    protected void connectToHost(FileStoreNodeInfo hostToConnectTo) throws TTransportException {
        // Set before the pool or socket is touched so close has the pool key. m_connectedHostInfo
        // is set only after the connection succeeds.
        m_hostAndPort = HostAndPort.fromParts(hostToConnectTo.getFileStoreHostName(), hostToConnectTo.getPort());
        if (m_clientPool != null) {
            m_client = m_clientPool.getResource(m_hostAndPort);
        } else {
            setupFileStoreClient(hostToConnectTo);
        }
        m_connectedHostInfo = hostToConnectTo;
        LOGGER.debug("opened connection {}", m_hostAndPort);
    }

    /**
     * Returns the client to the pool, or closes the socket when there is no pool.
     * @throws Exception
     */
    @Override
    public void close() throws Exception {
        // The client goes back under m_hostAndPort, the same key it was borrowed with.
        if (m_clientPool != null) {
            m_clientPool.returnResource(m_hostAndPort, m_client);
        } else if (m_transport != null) {
            m_transport.close();
        }
        LOGGER.debug("closed connection {}", m_hostAndPort);
    }

    /**
     * Create the socket and open it for communication with the FileStore.
     *
     * @param hostToConnectTo the object that indicates which host to connect to
     * @throws TTransportException if there was an issue connecting
     */
    protected void setupFileStoreClient(FileStoreNodeInfo hostToConnectTo) throws TTransportException {
        m_transport = new TSocketWithRetry(
                hostToConnectTo.getFileStoreHostName(),
                hostToConnectTo.getPort(),
                m_settings.getClientSocketTimeoutInMilliSec(),
                m_settings.getClientConnectTimeoutInMilliSec(),
                m_settings.getClientConnectionRetryCount(),
                Duration.ofMillis(m_settings.getClientConnectionRetryDelayMilliSec()));
        // A failed open throws TTransportException, which connectWithRetry retries.
        m_transport.open();
        // Uses the binary protocol, so the server must speak the same protocol.
        org.apache.thrift.protocol.TProtocol protocol = new org.apache.thrift.protocol.TBinaryProtocol(m_transport);
        m_client = new FileTransferManagerService.Client(protocol);
    }

    public HostAndPort getHostAndPort() {
        return m_hostAndPort;
    }

    //endregion

    public static String getToReconcileWithExternalSourceType() {
        return "ToReconcileWithExternalSource";
    }

    public static String getToFetchFolderIdsType() {
        return "ToFetchFolderIds";
    }

    public static String getToDeleteFolderIdsType() { return "ToDeleteFolderIds"; }

    public FileStoreNodeInfo getConnectedHostInfo() {
        return m_connectedHostInfo;
    }

    public void holdOffReapForNSeconds(int seconds) throws Exception {
        m_client.holdOffReaps(seconds);
    }
}
