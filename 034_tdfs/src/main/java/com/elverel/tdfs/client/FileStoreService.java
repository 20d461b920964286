/*
 * Acts as the client-side front for file store hosts. Most remote operations open a
 * FileStoreServiceProvider, either for a named host or through the constructor taking false
 * instead of a host. The call then runs inside timedExecute, and try-with-resources closes the
 * provider afterwards. timedExecute runs each call on its own single-thread executor and waits at
 * most the configured client timeout. If the call throws, it wraps the cause in a
 * RuntimeException, and callers such as uploadFolder and downloadFolder unwrap it to rethrow
 * FolderIdAlreadyTransferredException or FileNotFoundException by type. Every upload ends in
 * uploadFolder, which walks the writable hosts from FileStoreServiceHelper and stops at the first
 * success. uploadFile and uploadListFile first stage their content in a temporary directory and
 * delete it afterwards.
 */
package com.elverel.tdfs.client;

import com.google.common.net.HostAndPort;
import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FolderList;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.ListType;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.filestore.status.FileStoreNodeState;
import com.elverel.tdfs.filestore.status.IClientStatusConnection;
import com.elverel.tdfs.filestore.status.StatusClient;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderIdAlreadyTransferredException;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.LocalFolderInfo;
import com.elverel.tdfs.utils.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * All collaborators are final and injected once through the constructor; per-call state lives only
 * in locals and in the providers each method creates and closes.
 */
@Component
public class FileStoreService implements IFileStoreService {

    static final Logger LOGGER = LoggerFactory.getLogger(FileStoreService.class);

    final IFileStoreSettings m_fileStoreSettings;
    final HostLocator m_hostLocator;
    final FileStorePath m_fileStorePath;
    final FileStoreServiceHelper m_fileStoreServiceHelper;
    final FileDownloader m_fileDownloader;

    /**
     * Kept only to hand to every FileStoreServiceProvider this class builds; no method here calls
     * the pool directly.
     */
    private final FileStoreClientPool m_clientPool;

    @Autowired
    public FileStoreService(IFileStoreSettings fileStoreSettings, HostLocator hostLocator, FileStorePath fileStorePath,
            FileStoreServiceHelper fileStoreServiceHelper, FileDownloader fileDownloader,
            FileStoreClientPool clientPool) {
        m_fileStoreSettings = fileStoreSettings;
        m_hostLocator = hostLocator;
        m_fileStorePath = fileStorePath;
        m_fileStoreServiceHelper = fileStoreServiceHelper;
        m_fileDownloader = fileDownloader;
        m_clientPool = clientPool;
    }

    @Override
    public int forceSync(List<String> folders, String storedFileType, String host) throws Exception {
        LOGGER.debug("Started force syncing host " + host + ", storedFileType: " + storedFileType);

        int failureCount = 0;

        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            Object executionResult = timedExecute(() -> {

                return fssp.forceSync(folders, storedFileType);
            }, "forceSync", true, fssp.getHostAndPort());

            // timedExecute was told to expect a value, so a null result has already thrown and
            // this unboxing cannot hit null.
            failureCount = (Integer) executionResult;
        }

        LOGGER.info("Finished force syncing host " + host + ", failures: " + failureCount);

        return failureCount;
    }

    @Override
    public boolean isReady() {
        return m_hostLocator.isReady();
    }

    @Override
    public FileStoreNodeState getState(String host) throws Exception {

        List<FileStoreHostInfo> hostInfos = m_hostLocator.getHostList();

        FileStoreHostInfo target = null;

        // Linear scan with exact, case-sensitive name matching; the first entry whose host name
        // equals the argument wins.
        for (FileStoreHostInfo hostInfo : hostInfos) {
            if (hostInfo.getHostName().equals(host)) {
                target = hostInfo;
                break;
            }
        }

        // An unknown host fails here, before any connection is opened.
        if (target == null) {
            throw new IllegalArgumentException("host " + host + " not found");
        }

        // The connect happens on the calling thread, outside timedExecute, so only the
        // getFileStoreStatus call is bounded by the client timeout.
        try (IClientStatusConnection conn = StatusClient.connect(target.getHostName(),
                m_fileStoreSettings.getFileStoreStatusPort())) {

            Object executionResult = timedExecute(() -> {

                return conn.getFileStoreStatus().getState();
            }, "getState", true, HostAndPort.fromParts(target.getHostName(), m_fileStoreSettings.getFileStoreStatusPort()));

            return (FileStoreNodeState) executionResult;
        }
    }

    @Override
    public void holdOffReapForNSeconds(String host, int seconds) throws Exception {

        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            timedExecute(() -> {

                fssp.holdOffReapForNSeconds(seconds);
                return null;
            }, "holdOffReapForNSeconds", false, fssp.getHostAndPort());
        }
    }

    @Override
    public boolean isDecommissioned(String host) throws Exception {
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            Object executionResult = timedExecute(() -> {

                return fssp.isDecommissioned();
            }, "isDecommissioned", true, fssp.getHostAndPort());

            return (Boolean) executionResult;
        }
    }

    @Override
    public boolean isWritable(String host) throws Exception {
        try {
            try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator, m_fileStorePath,
                    m_clientPool)) {

                Object executionResult = timedExecute(() -> {
                    return fssp.isWritable();
                }, "isWritable", true, fssp.getHostAndPort());

                return (Boolean) executionResult;
            }
        } catch (NoActiveHostException ex) {
            // A missing active host is expected often enough to be logged at debug level only,
            // while every other failure below is logged as a warning.
            LOGGER.debug("NoActiveHostException for host '{}' from filestore client. Returning false", host, ex);
            return false;
        } catch (Exception ex) {
            LOGGER.warn("Exception from filestore client when calling isWritable.  Returning false", ex);
            return false;
        }
    }

    @Override
    public void resetDecommissioningState(String host) throws Exception {
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            timedExecute(() -> {

                fssp.resetDecommissioningState();
                return null;
            }, "resetDecommissioningState", false, fssp.getHostAndPort());
        }
    }

    @Override
    public void prepareForDecommissioning(String host) throws Exception {
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            timedExecute(() -> {

                fssp.prepareForDecommissioning();
                return null;
            }, "prepareForDecommissioning", false, fssp.getHostAndPort());
        }
    }

    @Override
    public void decommission(String host) throws Exception {
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(host, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            timedExecute(() -> {

                fssp.decommission();
                return null;
            }, "decommission", false, fssp.getHostAndPort());
        }
    }

    @Override
    public void uploadFile(String fileId, File file, String fileType) throws Exception {
        LOGGER.debug("uploadFile fileId={} file={} filetype={}", fileId, file, fileType);

        // For example, fileId "abc" gives a staged folder ending in /abc that holds a copy of the
        // file, and that folder's path is what gets uploaded.
        Path tmpDir = Files.createTempDirectory(fileType);
        Path targetDir = tmpDir.resolve(fileId);
        try {
            FileUtils.copyFileToDirectory(file, targetDir.toFile());
            uploadFolder(targetDir.toString(), fileType);
        } finally {
            // Removes the whole temporary tree, copied file included, whether the upload succeeded
            // or threw.
            FileUtils.deleteQuietly(tmpDir.toFile());
        }
    }

    @Override
    public void downloadFolder(String folderId, String fileType, File folderToWrite, IFileStoreOperationCallback reporter)
            throws Exception {
        LOGGER.debug("downloadFolder folderId={} fileType={}, folderToWrite={}", folderId, fileType, folderToWrite);
        try {
            timedExecute(() -> {
                m_fileDownloader.downloadFolder(folderId, fileType, folderToWrite.toString(), reporter);
                return null;
            }, "downloadFolder", false); // Do not return value
        } catch (RuntimeException ex) {
            // timedExecute wraps the task's exception in a RuntimeException; this rethrows a
            // FileNotFoundException by type so callers can catch it, keeping the message but not
            // the original stack trace.
            if (ex.getCause() instanceof FileNotFoundException) {
                throw new FileNotFoundException(ex.getCause().getMessage());
            } else {
                throw ex;
            }
        }
    }

    @Override
    public void downloadFilesFromFolder(String folderId, String fileType, File folderToWrite, List<String> filesToDownload,
            IFileStoreOperationCallback reporter) throws Exception {
        LOGGER.debug("downloadFilesFromFolder folderId={} fileType={}, folderToWrite={}", folderId, fileType, folderToWrite);
        try {
            timedExecute(() -> {
                m_fileDownloader.downloadFilesFromFolder(folderId, fileType, folderToWrite.toString(), filesToDownload, reporter);
                return null;
            }, "downloadFilesFromFolder", false); // Do not return value
        } catch (RuntimeException ex) {
            // Same unwrapping as downloadFolder, so a missing file surfaces as
            // FileNotFoundException.
            if (ex.getCause() instanceof FileNotFoundException) {
                throw new FileNotFoundException(ex.getCause().getMessage());
            } else {
                throw ex;
            }
        }
    }

    @Override
    public void uploadFolder(String folderName, String fileType) throws Exception {
        LOGGER.debug("uploadFolder folderName={} fileType={}", folderName, fileType);

        List<FileStoreHostConnectionInfo> writableHosts = m_fileStoreServiceHelper.getAllWritableHosts();
        // The helper returns null, not an empty list, when there are no read-write hosts; both
        // cases end here.
        if (writableHosts == null || writableHosts.isEmpty()) {
            throw new NoActiveHostException("No active file store hosts found");
        }

        for (FileStoreHostConnectionInfo info : writableHosts) {
            String hostName = info.getHostName();
            try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(hostName, m_fileStoreSettings, m_hostLocator,
                    m_fileStorePath, m_clientPool)) {
                timedExecute(() -> {
                    fssp.uploadFolder(folderName, fileType);
                    return null;
                }, "uploadFolder", false, fssp.getHostAndPort()); // Do not return value
                LOGGER.info("Uploaded " + fileType + " folder '" + folderName + "' to File Store on host " + hostName);
                // The first successful host ends the method, so a folder is uploaded to at most
                // one host per call.
                return; // file uploaded, exiting
            } catch (RuntimeException ex) {
                // A folder already transferred is not retried elsewhere: the typed exception is
                // rebuilt from the cause's message and ends the loop at once.
                if (ex.getCause() instanceof FolderIdAlreadyTransferredException) {
                    throw new FolderIdAlreadyTransferredException(ex.getCause().getMessage());
                } else {
                    // Any other wrapped failure is logged and the loop moves on to the next host.
                    LOGGER.info("Failed to upload " + fileType + " folder '" + folderName + "' to File Store on host " + hostName,
                            ex);
                }
            } catch (Exception ex) {
                // Checked failures such as TimeoutException, or a provider that cannot be built,
                // also fall through to the next host.
                LOGGER.info("Failed to upload " + fileType + " folder '" + folderName + "' to File Store on host " + hostName, ex);
            }
        }

        // in case all tries failed
        throw new Exception(
                "Failed to upload " + fileType + " folder '" + folderName + "' to File Store: no more writable hosts");
    }

    @Override
    public void uploadFileToReconcileWithExternalSource(List<String> folders, String storedFileType, long startTime)
            throws Exception {
        LOGGER.debug("uploadFileToReconcileWithExternalSource storedFileType={} startTime={}", storedFileType, startTime);
        uploadListFile(FileStoreServiceProvider.getToReconcileWithExternalSourceType(), folders, storedFileType, startTime,
                ListType.FULL);
    }

    @Override
    public void uploadFileWithFolderIdsToFetch(List<String> folders, String storedFileType, long startTime, ListType listType)
            throws Exception {
        LOGGER.debug("uploadFileWithFolderIdsToFetch storedFileType={} startTime={} listType={}", storedFileType, startTime,
                listType);
        uploadListFile(FileStoreServiceProvider.getToFetchFolderIdsType(), folders, storedFileType, startTime, listType);
    }

    @Override
    public void uploadFileWithFolderIdsToDelete(List<String> folders, String storedFileType, long startTime) throws Exception {
        LOGGER.debug("uploadFileWithFolderIdsToDelete storedFileType={} startTime={}", storedFileType, startTime);
        uploadListFile(FileStoreServiceProvider.getToDeleteFolderIdsType(), folders, storedFileType, startTime,
                ListType.PARTIAL);
    }

    @Override
    public List<Pair<String, Date>> getFolderIds(String hostName, String fileType) throws Exception {
        LOGGER.debug("getFolderIds hostName={} fileType={}", hostName, fileType);
        List<Pair<String, Date>> results = null;
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(hostName, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            Object executionResult = timedExecute(() -> {

                return fssp.getClient().listAllLocalFolders(fileType);
            }, "getFolderIds", true, fssp.getHostAndPort());

            List<LocalFolderInfo> folders = (List<LocalFolderInfo>) executionResult;

            if (folders != null) {
                results = folders.stream().map(folder -> new Pair<>(folder.getFolderId(), new Date(folder.getLastModifiedTimestamp())))
                        .collect(Collectors.toList());
            }
        }
        return results == null ? Collections.emptyList() : results;
    }

    @Override
    public Pair<String, Date> getFolderInfo(String hostName, String fileType, String folderId) throws Exception {
        LOGGER.debug("getFolderInfo hostName={} fileType={}, folderId={}", hostName, fileType, folderId);
        Pair<String, Date> result = null;
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(hostName, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            Object executionResult = timedExecute(() -> {

                return fssp.getClient().getFolderInfo(new FolderInfo(fileType, folderId));
            }, "getFolderInfo", true, fssp.getHostAndPort());

            LocalFolderInfo folder = (LocalFolderInfo) executionResult;

            if ((folder != null) && folder.isSetFolderId() && folder.isSetLastModifiedTimestamp()) {
                result = new Pair<>(folder.getFolderId(), new Date(folder.getLastModifiedTimestamp()));
            }
        }

        return result;
    }

    @Override
    public Pair<String, Long> getFolderSize(String hostName, String fileType, String folderId) throws Exception {
        LOGGER.debug("getFolderSize hostName={} fileType={}, folderId={}", hostName, fileType, folderId);
        Pair<String, Long> result = null;
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(hostName, m_fileStoreSettings, m_hostLocator,
                m_fileStorePath, m_clientPool)) {

            Object executionResult = timedExecute(() -> {

                return fssp.getClient().getFolderInfo(new FolderInfo(fileType, folderId));
            }, "getFolderInfo", true, fssp.getHostAndPort());

            LocalFolderInfo folder = (LocalFolderInfo) executionResult;

            if ((folder != null) && folder.isSetFolderId() && folder.isSetSize()) {
                result = new Pair<>(folder.getFolderId(), folder.getSize());
            }
        }

        return result;
    }

    @Override
    public String getFolderForInjection(String folderId, String fileType) throws Exception {
        LOGGER.debug("getFolderForInjection fileType={}, folderId={}", fileType, folderId);
        return m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId));
    }

    @Override
    public void finishInjection(String folderId, String fileType) throws Exception {
        LOGGER.debug("finishInjection fileType={}, folderId={}", fileType, folderId);
        // Uses the provider constructor that takes false instead of a host name, so the caller
        // does not choose the host.
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(false, m_fileStoreSettings, m_hostLocator, m_fileStorePath,
                m_clientPool)) {
            timedExecute(() -> {
                fssp.finishFolderInjection(folderId, fileType);
                return null;
            }, "finishInjection", false, fssp.getHostAndPort());
        }
    }

    @Override
    public long getFileStoreTimestamp() throws Exception {
        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(false, m_fileStoreSettings, m_hostLocator, m_fileStorePath,
                m_clientPool)) {
            Object result = timedExecute(() -> {
                return fssp.getFileStoreTimestamp();
            }, "getFileStoreTimestamp", true, fssp.getHostAndPort());
            return (Long) result;
        }
    }

    @Override
    public List<FileStoreHostConnectionInfo> getReadableHosts() throws Exception {
        return m_fileStoreServiceHelper.getAllReadableHosts();
    }

    @Override
    public void uploadListFile(String fileType, List<String> folders, String storedFileType, long startTime, ListType listType)
            throws Exception {
        LOGGER.debug("uploadListFile fileType={}, storedFileType={} startTime={}, listType={}", fileType, storedFileType, startTime,
                listType);
        Path tmpdir = Files.createTempDirectory(fileType);
        Path tmpfile = Files.createTempFile(tmpdir, fileType, ".tmp");
        try {
            // The count written is folders.size(), so a null folders list fails here before any
            // host is contacted.
            new FolderList(storedFileType, startTime, listType, folders.size(), folders).writeToFile(tmpfile);
            uploadFolder(tmpdir.toString(), fileType);
        } finally {
            // The file must go before the directory, since deleteIfExists cannot remove a
            // directory that still has entries.
            Files.deleteIfExists(tmpfile);
            Files.deleteIfExists(tmpdir);
        }
    }

    /**
     * Returns the string the provider reports for the clone; a null reply becomes a
     * RuntimeException in timedExecute.
     */
    public String cloneFolder(String folderId, String fileType, List<String> fileList, String newFolderId) throws Exception {
        // fileList.size() is evaluated for the log, so a null fileList throws before any provider
        // is opened.
        LOGGER.debug("cloneFolder  fileId={} file={} filetype={} listCount={}, newFolderId={}", folderId, fileType, fileList.size(),
                newFolderId);

        try (FileStoreServiceProvider fssp = new FileStoreServiceProvider(false, m_fileStoreSettings, m_hostLocator, m_fileStorePath,
                m_clientPool)) {
            Object result = timedExecute(() -> {
                return fssp.cloneFolder(folderId, fileType, fileList, newFolderId);
            }, "cloneFolder", true, fssp.getHostAndPort());
            return (String) result;
        }
    }

    /**
     * For calls with no specific host; the placeholder unknown:0 is used only in log messages.
     */
    private Object timedExecute(Callable<Object> callable, String methodName, boolean expectReturnValue) throws Exception {
        HostAndPort hostAndPort = HostAndPort.fromParts("unknown", 0);
        return timedExecute(callable, methodName, expectReturnValue, hostAndPort);
    }

    /**
     * Runs the callable and waits for it with the client timeout. A timeout, cancellation or
     * interrupt is rethrown as is, and a task exception becomes a RuntimeException whose cause is
     * the original. With expectReturnValue set, a null result is treated as failure.
     */
    private Object timedExecute(Callable<Object> callable, String methodName, boolean expectReturnValue, HostAndPort hostAndPort)
            throws Exception {

        // A fresh executor per call, so a hung remote call ties up only its own worker thread and
        // never blocks other calls.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        Future<Object> future = executor.submit(callable);

        Object result = null;
        try {
            // Waits for the timeout given in milliseconds by the settings; for example, a setting
            // of 30000 gives up after thirty seconds even if the task is still running.
            result = future.get(m_fileStoreSettings.getClientTimeoutInMilliSec(), TimeUnit.MILLISECONDS);
        } catch (TimeoutException ex) {
            LOGGER.error("Method:{} to File Store on host:{} timeout", methodName, hostAndPort, ex);
            throw ex;
        } catch (CancellationException ex) {
            LOGGER.error("Method:{} to File Store on host:{} cancelled", methodName, hostAndPort, ex);
            throw ex;
        } catch (ExecutionException ex) {
            LOGGER.error("Method:{} to File Store on host:{} failed", methodName, hostAndPort, ex);
            // Unchecked wrapping whose cause is the task's own exception; callers look at
            // getCause() to rethrow specific types.
            throw new RuntimeException(ex.getCause());
        } catch (InterruptedException ex) {
            // The interrupt flag is restored and the interruption is passed on to the caller, since
            // the remote call may not have finished.
            LOGGER.error("Method:{} to File Store on host:{} interrupted", methodName, hostAndPort, ex);
            Thread.currentThread().interrupt();
            throw ex;
        } finally {
            // Runs on every path. After a timeout it interrupts the still-running task, which
            // stops only if the callable responds to interruption.
            executor.shutdownNow();
        }

        // Makes a missing reply an error, for example isDecommissioned receiving null, instead of
        // a NullPointerException when the caller unboxes. This exception has no cause, so callers
        // that check getCause() see null.
        if (expectReturnValue && result == null) {
            LOGGER.error("Method:{} to File Store on host:{} failed (return value is null)", methodName, hostAndPort);
            throw new RuntimeException(
                    "Method:" + methodName + " to File Store on host:" + hostAndPort + "failed (return value is null)");
        }

        return result;
    }

}
