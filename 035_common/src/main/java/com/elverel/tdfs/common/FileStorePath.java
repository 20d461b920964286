package com.elverel.tdfs.common;

import com.google.common.base.Throwables;
import com.elverel.sos.DefaultIdToPathTransformer;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FileInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Path related helper routines for accessing the filestore.
 */
@Component
public class FileStorePath {

    private final IFileStoreSettings m_settings;

    public final static String TRANSFERRING_FOLDER_EXTENSION = "_TDFSTRNSFR";

    public static final String TO_FETCH_FOLDERIDS_FILETYPE = "ToFetchFolderIds";
    public static final String TO_RECONCILE_WITH_EXTERNAL_SOURCE_FILETYPE = "ToReconcileWithExternalSource";
    public static final String TO_DELETE_FOLDERIDS_FILETYPE = "ToDeleteFolderIds";

    /**
     * Set of FileType values used internally by the filestore.
     */
    public static final Set<String> INTERNAL_FILETYPES;

    static {
        // The set is wrapped as unmodifiable so callers cannot change which file types are
        // reserved.
        final Set<String> types = new HashSet<>();
        types.add(FileStorePath.TO_FETCH_FOLDERIDS_FILETYPE);
        types.add(FileStorePath.TO_RECONCILE_WITH_EXTERNAL_SOURCE_FILETYPE);
        types.add(FileStorePath.TO_DELETE_FOLDERIDS_FILETYPE);
        INTERNAL_FILETYPES = Collections.unmodifiableSet(types);
    }

    @Autowired
    public FileStorePath(IFileStoreSettings settings) {
        m_settings = settings;
    }

    /**
     * Retrieves the String full file path for the file currently being transferred.
     *
     * @param fileInfo
     * @return full file path in String format
     * @throws Exception
     */
    public String getTransferringFilePath(FileInfo fileInfo) throws Exception {
        PathComponentValidator.validateRelativeSubpath("filePathInFolder", fileInfo.getFilePathInFolder());
        final String result = new FileStorePathBuilder(getTransferringFolderPath(fileInfo.getFolderInfo()))
                .append(fileInfo.getFilePathInFolder()).toString();
        return enforceContainment(result, fileInfo.getFolderInfo().getFileType());
    }

    /**
     * Gets the String path to the folder currently being transferred.
     *
     * @param folderInfo
     * @return full folder path in String format
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    public String getTransferringFolderPath(FolderInfo folderInfo) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        // The suffix extends the last name of the final folder path. The transferring folder is
        // therefore a sibling of the final one and stays under the same fileType root.
        sb.append(getFinalFolderPath(folderInfo)).append(TRANSFERRING_FOLDER_EXTENSION);
        return sb.toString();
    }

    /**
     * Gets the String path to the file on final location.
     *
     * @param fileInfo
     * @return Gets the full file path in String format
     */
    public String getFinalFilePath(FileInfo fileInfo) {
        PathComponentValidator.validateRelativeSubpath("filePathInFolder", fileInfo.getFilePathInFolder());
        final String result = new FileStorePathBuilder(getFinalFolderPath(fileInfo.getFolderInfo())).append(File.separator).append(fileInfo.getFilePathInFolder()).toString();
        return enforceContainment(result, fileInfo.getFolderInfo().getFileType());
    }

    /**
     * Gets the String path to the folder on final location.
     *
     * @param folderInfo
     * @return Gets the String path for the folder on final location
     */
    public String getFinalFolderPath(FolderInfo folderInfo) {
        // Both parts are validated before they reach the builder. The containment check below is a
        // second guard on the finished path.
        PathComponentValidator.validateIdComponent("fileType", folderInfo.getFileType());
        PathComponentValidator.validateIdComponent("folderId", folderInfo.getFolderId());
        try {
            final String result = new FileStorePathBuilder(m_settings.getFileStoreRoot()).append(folderInfo.getFileType()).append(
                    DefaultIdToPathTransformer.folderIdToPath(folderInfo.getFolderId())).toString();
            return enforceContainment(result, folderInfo.getFileType());
        }
        catch (Exception e) {
            // Unchecked exceptions pass through unchanged. Checked ones are wrapped, so this
            // method declares none.
            Throwables.throwIfUnchecked(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the built path unchanged, but rejects it if, once "." and ".." are resolved, it does
     * not lie under its fileType root. Path.startsWith compares whole name elements, so a sibling
     * tree such as "abc2" never counts as inside "abc".
     */
    private String enforceContainment(final String builtPath, final String fileType) {
        final Path fileTypeRoot = getFileTypeRootPath(fileType).normalize();
        final Path resolved = Paths.get(builtPath).normalize();
        if (!resolved.startsWith(fileTypeRoot)) {
            throw new PathTraversalException("path", builtPath, "escapes the fileType root " + fileTypeRoot);
        }
        return builtPath;
    }

    /**
     * Deletes a folder and all its parent folders that have become empty.
     *
     * @param folderToDelete
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public void deleteFolderUptoRoot(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
        File fileToDelete = new File(getFinalFolderPath(folderToDelete));
        deleteFolderUptoRootInternal(fileToDelete);
    }

    /**
     * Deletes a transferring folder up to root based on a folder to delete.
     *
     * @param folderToDelete
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public void deleteTransferringFolderUptoRoot(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
        File fileToDelete = new File(getTransferringFolderPath(folderToDelete));
        deleteFolderUptoRootInternal(fileToDelete);
    }

    /**
     * Deletes a folder only.
     *
     * @param folderToDelete indicating folder id and file type to delete.
     * @throws IOException thrown if deleting a directory unexpectedly throws an exception.
     */
    public void deleteFolder(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
        // Only this folder is removed, and its empty parents stay. forceDelete throws if the
        // folder does not exist.
        FileUtils.forceDelete(new File(getFinalFolderPath(folderToDelete)));
    }

    /**
     * Path to the root of a file type tree, used as a containment guard in builders.
     */
    public Path getFileTypeRootPath(final String fileType) {
        PathComponentValidator.validateIdComponent("fileType", fileType);
        // This path is not normalized here; enforceContainment normalizes both sides before
        // comparing them.
        return Paths.get(String.format("%s%s%s", m_settings.getFileStoreRoot(), File.separator, fileType));
    }

    private void deleteFolderUptoRootInternal(File fileToDelete) throws IOException, NoSuchAlgorithmException {
        final Path root = Paths.get(m_settings.getFileStoreRoot()).normalize();
        // Walks upward, deleting parents that have become empty. The length test stops before the
        // filestore root itself is deleted, and the startsWith test stops the walk for anything
        // outside the root.
        while (fileToDelete.toPath().normalize().startsWith(root)
                && fileToDelete.getAbsolutePath().length() > m_settings.getFileStoreRoot().length()) {
            // The parent is captured before the delete so it can be checked for emptiness
            // afterwards.
            File parentFile = new File(fileToDelete.getParent());
            FileUtils.forceDelete(fileToDelete);
            // Stops once the parent is gone or still holds other entries, so only folders left
            // empty are removed.
            if (!parentFile.exists() || parentFile.listFiles().length != 0) {
                break;
            }
            fileToDelete = parentFile;
        }
    }

    /**
     * Deletes a transferring folder based on a folder to delete.
     *
     * @param folderToDelete
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public void deleteTransferringFolder(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
        FileUtils.forceDelete(new File(getTransferringFolderPath(folderToDelete)));
    }
}
