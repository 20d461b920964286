/*
 * Downloads a remote folder, or a chosen subset of its files, into a local directory by fetching
 * each file in chunks over a Thrift client. Both public entry points build a FolderInfo and hand
 * off to downloadFolderInternal. That method takes the host list from the HostLocator, gets the
 * folder manifest from the first host that returns a non-empty one, then streams the files in
 * manifest order. A TException moves the download to the next host but keeps the manifest and the
 * current file index, so the download resumes at the file that failed, rewritten from its start.
 * Each call blocks until the folder is done or an exception escapes.
 */
package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileStoreNodeInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FileTransferManagerService;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderTransferInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.RemoteFileChunk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A utility class responsible for downloading folder(s) from a remote file store.
 *
 * All of the APIs in this class are synchronous APIs.
 *
 */
@Component
public class FileDownloader implements AutoCloseable
{
    private static final Logger S_LOGGER = LoggerFactory.getLogger(FileDownloader.class);

    //region Class Members
    private HostLocator m_hostLocator;

    private FileStoreClientPool m_clientPool;

    private IFileStoreSettings m_settings;
    //endregion

    @Autowired
    public FileDownloader(
            HostLocator hostLocator,
            FileStoreClientPool clientPool,
            IFileStoreSettings fileStoreSettings)
    {
        m_hostLocator = hostLocator;
        m_clientPool = clientPool;
        m_settings = fileStoreSettings;
    }


    /**
     * Downloads every file listed in the folder's manifest; FolderInfo takes the file type before
     * the folder id.
     */
    public void downloadFolder(
            String folderId,
            String fileType,
            String targetFolder,
            IFileStoreOperationCallback callback) throws Exception
    {
        FolderInfo folderToGet = new FolderInfo(fileType, folderId);
        downloadFolderInternal(folderToGet, targetFolder, null, callback);
    }
    
	/**
	 * Filter names are compared with manifest paths after their root prefix is stripped; filter
	 * names absent from the manifest simply never match and cause no error.
	 */
	public void downloadFilesFromFolder(
			String folderId,
			String fileTye,
			String targetFolder,
			List<String> filesToDownload,
			IFileStoreOperationCallback callback) throws Exception{
		FolderInfo folderToGet = new FolderInfo(fileTye, folderId);
		downloadFolderInternal(folderToGet, targetFolder, filesToDownload,callback);
	}

    /**
     * see {@link #downloadFolder(String, String, String, IFileStoreOperationCallback)}
     *
     * @param folderToGet value object with the folderId and fileType of the folder being transferred
     * @param targetFolder folder which the downloaded folder will go
     * @param filesToDownload optional filter of file names to download; null or empty downloads all files
     * @param callback callback to report while downloading in files
     */
    private void downloadFolderInternal(FolderInfo folderToGet, String targetFolder, List<String> filesToDownload, IFileStoreOperationCallback callback)
            throws Exception
    {
        // Every active host becomes a candidate, whether or not it holds the folder, so hosts
        // without it are passed over later when their manifest comes back empty or a Thrift call
        // fails.
        List<FileStoreNodeInfo> hostsWithFolder = computeFileStoresToGetFolderFrom(folderToGet);

        if (hostsWithFolder == null || hostsWithFolder.isEmpty())
        {
            S_LOGGER.error("No hosts found to get the data from. This may indicate a lost folder. (id={}, type={})",
                    folderToGet.getFolderId(), folderToGet.getFileType());

            throw new FileNotFoundException(
                    "No hosts found to get the data from. This may indicate a lost folder. (id="+
                            folderToGet.getFolderId() + ", type="+
                            folderToGet.getFileType() + ")");
        }

        S_LOGGER.info("get hosts with folder, folder={}, hosts={}", folderToGet,
                      String.join(",", hostsWithFolder.stream().map(node -> node.getFileStoreHostName())
                              .collect(Collectors.toList())));

        FolderTransferInfo folderTransferInfo = new FolderTransferInfo(folderToGet, hostsWithFolder);

        // These three values survive across host attempts: the manifest is fetched once and
        // reused, the file index lets a new host resume at the interrupted file, and the host
        // index advances only on an empty manifest or a TException.
        List<FileInfo> filesToFetchInThisFolder = null;
        int fileBeingFetchedIndex = 0;
        int hostToFetchFromIndex = 0;
        do {

            FileStoreNodeInfo hostToFetchFrom = folderTransferInfo.getFromHosts().get(hostToFetchFromIndex);
            
            // The connection is scoped to a single host attempt and is closed before the next host
            // is tried or when the loop ends.
            try(FilestoreHostConnection fsConnection = new FilestoreHostConnection(hostToFetchFrom, m_clientPool, m_settings)){
                S_LOGGER.info("connected to {} for downloading...", hostToFetchFrom.getFileStoreHostName());
                FileTransferManagerService.Client client = fsConnection.getClient();

                // Ask for the manifest only while none has been obtained; once a host returns a
                // non-empty list, later hosts reuse it.
                if( filesToFetchInThisFolder == null ||  filesToFetchInThisFolder.size() == 0 ) {
                    filesToFetchInThisFolder = client.getFolderManifest(folderTransferInfo.getFolderInfo());
                }

                if (filesToFetchInThisFolder == null || filesToFetchInThisFolder.size() == 0) {

                    S_LOGGER.info("skip host {}, the folderManifest returns null {}", hostToFetchFrom.getFileStoreHostName(), filesToFetchInThisFolder == null);
                    hostToFetchFromIndex++;
                    // Inside a do-while, continue jumps to the loop condition, which ends the loop
                    // if this was the last host.
                    continue;
                }

                S_LOGGER.info("download folder {} from host {}", folderToGet, hostToFetchFrom.getFileStoreHostName());

                // The loop starts at fileBeingFetchedIndex rather than zero, so after a host
                // switch the files already written are not fetched again.
                do
                {
                    // Now get file data
                    FileInfo fileToFetch = filesToFetchInThisFolder.get(fileBeingFetchedIndex);


                 // Filter out the files that are not in downloadFiles List
                    if(filesToDownload != null && !filesToDownload.isEmpty()) {
                    	// Example: for "/logs/a.txt" the prefix length is 1, which leaves
                    	// "logs/a.txt" to compare with the filter.
                    	int prefixLength = FilenameUtils.getPrefixLength(fileToFetch.filePathInFolder);
                        String fileNameWithOutLeadingSlash = fileToFetch.filePathInFolder.substring(prefixLength);
                        if(!filesToDownload.contains(fileNameWithOutLeadingSlash)) {
                        	// Skipped files still advance the index, and continue re-checks the
                        	// inner condition, so a skip at the last manifest entry ends the
                        	// folder.
                        	fileBeingFetchedIndex++;
                        	S_LOGGER.info("Skipping downloading file {} because of file filter.", fileNameWithOutLeadingSlash);
                        	continue;
                        }
                    }
                    
                    // Every file is requested from offset zero, even one partly written before a
                    // host failure; the handle opened below empties it first.
                    long locationInFile = 0;

                    S_LOGGER.info("download file {} to folder {}", fileToFetch, targetFolder);
                    
                    try( RandomAccessFile fileToWrite = getWriteFileHandle(fileToFetch, targetFolder))
                    {
	                    while( true )
	                    {
	                        // Each chunk reports where it belongs and how many bytes remain; the
	                        // requested chunk size comes from the settings and is narrowed to int.
	                        RemoteFileChunk chunk = client.receiveFileChunkFromServer(fileToFetch, locationInFile, (int) m_settings.getDownloadChunkSizeInBytes());
	
	                        // The write uses the offset that came back with the chunk, not the
	                        // local counter.
	                        fileToWrite.seek(chunk.locationInFile);
	                        fileToWrite.write(chunk.getDataBuffer(), 0, chunk.getBytesInBuffer());
	                        // Syncing after each chunk forces the written bytes to the storage
	                        // device before the next request.
	                        fileToWrite.getFD().sync();
	                        
	                        // The final chunk is already written at this point; only the index
	                        // advance and loop exit remain, so no progress callback fires for it.
	                        if( chunk.bytesLeft == 0 )
	                        {
	                            S_LOGGER.info("downloaded file {} {} to folder {}", fileBeingFetchedIndex, fileToFetch, targetFolder);
	                            fileBeingFetchedIndex++;
	                            break;
	                        }
	
	                        // Record where we're at in the file
	                        locationInFile += chunk.getBytesInBuffer();
	
	                        // Progress is the running byte count of the current file, reported
	                        // after each non-final chunk.
	                        if( callback != null)
	                        {
	                            // Report progress
	                            callback.reportProgress(fileToFetch.filePathInFolder, locationInFile);
	                        }
	                    }//end of while (true), keep get chunks of the file
                    }
                }while( fileBeingFetchedIndex < filesToFetchInThisFolder.size() );//end of filesToFetchInThisFolder
                        
            } catch (TException tex) {
                // Only TException switches hosts; an IOException from local writes, or any other
                // exception, escapes the method.
                hostToFetchFromIndex++;
                continue; // try the next host.
            }

        }
        // Keep going while hosts remain and either no manifest has been obtained yet or files are
        // still left.
        while (hostToFetchFromIndex < folderTransferInfo.getFromHostsSize() && 
               ((filesToFetchInThisFolder == null) || (filesToFetchInThisFolder.size() == 0) || (fileBeingFetchedIndex < filesToFetchInThisFolder.size())));

        
		// This is reached when every host either failed or returned an empty manifest; a download
		// that finished on its last candidate leaves the index below the host count.
		if (hostToFetchFromIndex >= folderTransferInfo.getFromHostsSize()) {
            throw new FileNotFoundException(
                    "Unable to fetch data from any other host." +
                            "This may indicate a lost or invalid folder. (id="+
                            folderTransferInfo.getFolderInfo().getFolderId() + ", type="+
                            folderTransferInfo.getFolderInfo().getFileType() + ")");
		}
        
        if (filesToFetchInThisFolder == null || filesToFetchInThisFolder.size() == 0) {	
        	throw new RuntimeException(
                    "Folder contains no files to transfer (id="+
                            folderTransferInfo.getFolderInfo().getFolderId() + ", type="+
                            folderTransferInfo.getFolderInfo().getFileType() + ")");
        }
    }

    /**
     * Gets the data to write the downloaded file to disk.
     *
     * @param fileToFetch The info about the file being downloaded.
     * @param rootFolder is the root folder of fetched file
     * @return a RandomAccessFile associated with the destination file
     */
    private RandomAccessFile getWriteFileHandle(FileInfo fileToFetch, String rootFolder) throws IOException
    {
        // Joining and then normalizing both paths exposes ".." segments: with root "/data/out", a
        // manifest path "../x" normalizes to "/data/x", fails startsWith and is rejected, as is
        // any path that normalizes to the root itself.
        String fileLocation = Paths.get(rootFolder, fileToFetch.filePathInFolder).toString();
        String rootAbsoluteUri = Paths.get(rootFolder).toAbsolutePath().toString();
        Path rootPath = Paths.get(rootFolder).toAbsolutePath().normalize();
        Path filePath = Paths.get(fileLocation).toAbsolutePath().normalize();
        if (!filePath.startsWith(rootPath) || filePath.equals(rootPath)) {
            throw new IllegalArgumentException("Path '" + fileToFetch.filePathInFolder + "' is outside of folder '" + rootAbsoluteUri + "'");
        }
        File f = new File(fileLocation);
        // Missing parent directories are created, including intermediate ones, through forceMkdir.
        if (!f.getParentFile().exists()){
            String fileAbsoluteUri = f.toPath().toAbsolutePath().toString();
            if (fileAbsoluteUri.length() <= rootAbsoluteUri.length()){
                throw new IllegalArgumentException("Path '" + fileAbsoluteUri + "' does not exist");
            }
            FileUtils.forceMkdir(f.getParentFile());
        }
        // Mode "rw" creates the file if it is absent; an existing file is emptied before writing.
        RandomAccessFile fileToWrite = new RandomAccessFile(fileLocation, "rw");
        fileToWrite.setLength(0);
        // The caller owns the returned handle and closes it through try-with-resources.
        return fileToWrite;
    }



    /**
     * Collects the node info of all active file store hosts.
     *
     * @return a list of handles (FileStoreNodeInfo) of all of the active file stores in the cluster.
     */
    private List<FileStoreNodeInfo> computeFileStoresToGetFolderFrom(FolderInfo folderInfo) throws Exception {

        // The folder info is not consulted; the list keeps the locator's order, and that is the
        // order in which hosts are tried.
        List<FileStoreHostInfo> activeHosts = m_hostLocator.getHostList();

        List<FileStoreNodeInfo> hostsToGetFolderFrom = new ArrayList<FileStoreNodeInfo>(activeHosts.size());
        for (FileStoreHostInfo host : activeHosts) {
            hostsToGetFolderFrom.add(host.getFileStoreNodeInfo());
        }
        return hostsToGetFolderFrom;
    }

    @Override
    public void close() throws Exception {
        // Only the host locator is stopped; the client pool passed to the constructor is not
        // closed here.
        if( m_hostLocator != null ) {
            m_hostLocator.stop();
        }
    }
}//end of class
