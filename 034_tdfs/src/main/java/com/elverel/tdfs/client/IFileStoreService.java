package com.elverel.tdfs.client;

import com.elverel.tdfs.common.ListType;
import com.elverel.tdfs.filestore.status.FileStoreNodeState;
import com.elverel.tdfs.utils.Pair;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Many methods take several String arguments, and their order varies. getFolderInfo and
 * getFolderSize take requiredHost first, uploadFile takes the file's folder id first, while the
 * downloads, getFolderForInjection and finishInjection take folderId before fileType. The compiler cannot catch a swapped pair, so check the order at each
 * call.
 */
public interface IFileStoreService {
     /**
      * Connect to any available filestore and instructs the filestore to sync with the given files.
      * @param folderList List of folder ids to sync with the filestore.
      * @param fileType Type of files in the list given fileStoreList
      * @param requiredHost An optional host on which the sync will take place.
      *                     Defaults to selecting any available node.
      * @return The operation result.
      * @throws Exception
      */
     int forceSync(List<String> folderList, String fileType, String requiredHost) throws Exception;

     /**
      * Takes no host and declares no checked exception, unlike the other state queries here, so
      * callers get only a boolean.
      */
     boolean isReady();
     /**
      * Connect to a file store and get its status.
      */
     FileStoreNodeState getState(String requiredHost) throws Exception;

     /**
      * Hold off reaper reaping the filestore for specified number of seconds.
      * @param seconds seconds to hold off
      * @throws Exception
      */
     void holdOffReapForNSeconds(String requiredHost, int seconds) throws Exception;

     /**
      * Connects to a filestore node to find out whether it has been decommissioned.
      * @param requiredHost the host name to explicitly connect to
      * @return true if the shard is decommissioned
      * @throws Exception
      */
     boolean isDecommissioned(String requiredHost) throws Exception;

     /**
      * Checks the ReadOnly state of the FileStore to indicate writability.
      * @param requiredHost the host name to explicitly connect to
      * @return true when the filestore is writable
      */
     boolean isWritable(String requiredHost) throws Exception;

     /**
      * Sets the operational state of the filestore to ReadWrite.
      * @param requiredHost the host name to explicitly connect to
      * @throws Exception
      */
     void resetDecommissioningState(String requiredHost) throws Exception;

     /**
      * Sets the filestore operational state to ReadOnly to prepare for
      * decommission.
      * @param requiredHost the host name to explicitly connect to
      * @throws Exception
      */
     void prepareForDecommissioning(String requiredHost) throws Exception;

     /**
      * Sets the operational state of the filestore to decommissioned
      * @param requiredHost the host name to explicitly connect to
      * @throws Exception
      */
     void decommission(String requiredHost) throws Exception;

     /**
      * Upload the specified file to the filestore, saving it as a file whose ID is the
      * file name with the file type as its context.
      *
      * @param fileId the id of the folder the file is stored in
      * @param file the File object of the file to upload
      * @param fileType the type of file being uploaded
      * @throws Exception
      */
     void uploadFile(String fileId, File file, String fileType) throws Exception;

     /**
      * Downloads a folder from the filestore as a disk folder.
      * @param folderId the id of the folder to download files from
      * @param fileType the type of the folder
      * @param destinationFolder where to put the downloaded files
      * @param callback an optional callback to slowly process each file
      * @throws Exception
      */
     void downloadFolder(String folderId, String fileType, File destinationFolder, IFileStoreOperationCallback callback) throws Exception;

     /**
      * Downloads some of the files in a folder from the filestore as a disk folder.
      * @param folderId the id of the folder to download files from
      * @param fileType the type of the folder
      * @param destinationFolder where to put the downloaded files
      * @param callback an optional callback to slowly process each file
      * @throws Exception
      */
     void downloadFilesFromFolder(String folderId, String fileType, File destinationFolder, List<String> filePaths, IFileStoreOperationCallback callback) throws Exception;

     /**
      * Upload the contents of this folder to the filestore, basically replacing the current
      * files with these new files.
      *
      * @param folderPath the location of the folder to upload
      * @param fileType the type of file being uploaded
      * @throws Exception
      */
     void uploadFolder(String folderPath, String fileType) throws Exception;

     /**
      * Replaces all files currently stored under this file type with the set of folder IDs provided.
      * This will indicate that the folder's contents need to be reconciled with another file source.
      * This enables you to, for example, ask the file store to delete any files that aren't part of the folder IDs provided.
      * In general, this is used to make sure the file store has only the folders provided plus whatever has come
      * after those (via subsequent folder injections). Because this is replacing a list with another
      * list, the status of files that you want to keep around, what was previously listed, or what has been listed,
      * is not important. The files can be located on any shard.
      *
      * @param folderIdList the list of folder IDs to consider to be the only folders that should exist
      * @param fileType the type of the folders to propagate the list to
      * @param listTimestamp the timestamp of the folder directory list you want to send the file stores
      * @throws Exception
      */

     void uploadFileToReconcileWithExternalSource(List<String> folderIdList,
                                                  String fileType,
                                                  long listTimestamp) throws Exception;

     /**
      * Replaces all files currently stored under this file type with the set of folder IDs provided.
      * This will indicate to the File Store that a list has been uploaded. Folders passed in listType
      * will be fetched to the annex directory. Nothing will happen once they are fetched. This list can
      * be used externally by whatever is reading the filestore's annex directories.
      *
      * @param folderIdsToFetch the list of folder IDs to fetch from other filestore
      * @param fileType the type of the folders to propagate the list to
      * @param listTimestamp the timestamp of the folder directory list you want to send the file stores
      * @param listType the type of the folder list that you are uploading (ToReconcile or ToFetch)
      * @throws Exception
      */
     void uploadFileWithFolderIdsToFetch(final List<String> folderIdsToFetch,
                                         final String fileType,
                                         long listTimestamp,
                                         ListType listType) throws Exception;

     /**
      * Uploads the list of folder IDs to delete for the given file type.
      *
      * @param folderIdsToDelete the list of folder IDs to delete
      * @param fileType the type of the folders to propagate the list to
      * @param listTimestamp the timestamp of the list
      * @throws Exception
      */
     void uploadFileWithFolderIdsToDelete(final List<String> folderIdsToDelete,
                                          final String fileType,
                                          long listTimestamp) throws Exception;

     /**
      * Returns the list of the folder IDs currently found in the filestore
      * @param requiredHost the host name to explicitly connect to
      * @param fileType the type of file whose list you want to receive
      * @return a list of the folder IDs found, each with its date
      */
     List<Pair<String, Date>> getFolderIds(String requiredHost, String fileType) throws Exception;

     /**
      * Returns the folder information for a particular folder on a file store
      * @param folderId the folderId of the folder whose info we want to get
      * @param requiredHost the host name to explicitly connect to
      * @param fileType the type of file whose list you want to receive
      * @return the folder ID with its date
      */
     Pair<String, Date> getFolderInfo(String requiredHost, String fileType, String folderId) throws Exception;

     /**
      * Takes the same arguments in the same order as getFolderInfo: requiredHost, fileType,
      * folderId. It returns a Long where getFolderInfo returns a Date.
      */
     Pair<String, Long> getFolderSize(String requiredHost, String fileType, String folderId) throws Exception;

     /**
      * Return the folder that you can put files into. After you are done, call
      * finishFolderInjection to send along the relevant folder list changes.
      * @param folderId the id of the folder you will place files into
      * @param fileType the type of the files you will add
      * @return the absolute path of the folder where you can place files
      */
     String getFolderForInjection(String folderId, String fileType) throws Exception;

     /**
      * Send along the information about the folder you just finished placing files
      * into. This will cause it to be added to the full folder list, and if that folder
      * is the most recent folder, it will be queued for delete to all other Filestores.
      * @param folderId the id of the folder you just finished placing files into
      * @param fileType the type fo the files you are adding
      */
     void finishInjection(String folderId, String fileType) throws Exception;

     /**
      * Connects to a filestore and get the current version of its action list. During a two-phase injection,
      * this version remains constant until it swaps out the list for its "dynamic" list, and its version is
      * incremented.
      * @return the latest timestamp
      */
     long getFileStoreTimestamp() throws Exception;

     /**
      * Connects to each registered filestore and asks if they are in ReadWrite state (and thus can support writes).
      * If a host doesn't return a proper value - eg it's down - it will be omitted from the list
      *
      */
     List<FileStoreHostConnectionInfo> getReadableHosts() throws Exception;

     /**
      * Upload the set of folder IDs that constitute all the list that you want this file store to contain.
      *
      * @param listFileType the file type the list is uploaded as (ToReconcileWithExternalSource, ToFetchFolderIds or ToDeleteFolderIds)
      * @param folderIdList the list of folder IDs that make up this list
      * @param fileType the type of file you are creating the list for
      * @param listTimestamp the timestamp of the list of files you sending the file stores
      * @param listType the type of file list you are either reconciling/fetching (for other shards) or deleting (for this shard)
      */
     void uploadListFile(String listFileType,
                         List<String> folderIdList,
                         String fileType, long listTimestamp, ListType listType) throws Exception;
}
