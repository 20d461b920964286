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

/** Helper class for construction of paths under file store root. */
@Component
public class FileStorePath {

  // Folder path names on disk will be extended with this extension while being transferred
  public static final String TRANSFERRING_FOLDER_EXTENSION = "_TDFSTRNSFR";

  // Internal file store types
  public static final String TO_FETCH_FOLDERIDS_FILETYPE = "ToFetchFolderIds";
  public static final String TO_RECONCILE_WITH_EXTERNAL_SOURCE_FILETYPE = "ToReconcileWithExternalSource";
  public static final String TO_DELETE_FOLDERIDS_FILETYPE = "ToDeleteFolderIds";

  /**
   * Filled once at class load and read-only afterwards. Adding to it throws
   * UnsupportedOperationException.
   */
  public static final Set<String> INTERNAL_FILETYPES;
  static
  {
    Set<String> types = new HashSet<String>();
    types.add(TO_FETCH_FOLDERIDS_FILETYPE);
    types.add(TO_RECONCILE_WITH_EXTERNAL_SOURCE_FILETYPE);
    types.add(TO_DELETE_FOLDERIDS_FILETYPE);
    INTERNAL_FILETYPES = Collections.unmodifiableSet(types);
  }

  private final IFileStoreSettings m_settings;

  @Autowired
  public FileStorePath(IFileStoreSettings settings) {
    super();
    m_settings = settings;
  }

  /**
   * @return Path of the file inside the transferring folder of its folder.
   */
  public String getTransferringFilePath(final FileInfo fileInfo)
      throws Exception {
    return new FileStorePathBuilder(getTransferringFolderPath(fileInfo.getFolderInfo()))
      .append(requireContainedRelativePath(fileInfo.getFilePathInFolder())).toString();
  }

  /**
   * @return Path of the transferring folder: the final folder path followed by TRANSFERRING_FOLDER_EXTENSION.
   */
  public String getTransferringFolderPath(FolderInfo folderInfo)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    // The suffix goes on the folder name itself, so "root/t/x" becomes the sibling
    // "root/t/x_TDFSTRNSFR", not a child of the final folder.
    StringBuilder sb = new StringBuilder();
    sb.append(getFinalFolderPath(folderInfo))
      .append(TRANSFERRING_FOLDER_EXTENSION);
    return sb.toString();
  }

  /**
   * @return File path of file in a folder (taken from FileInfo.getFilePathInFolder)
   * This is a final path of the file.
   */
  public String getFinalFilePath(final FileInfo fileInfo) {
    return new FileStorePathBuilder(getFinalFolderPath(fileInfo.getFolderInfo()))
      .append(File.separator)
      .append(requireContainedRelativePath(fileInfo.getFilePathInFolder())).toString();
  }

  /**
   * @return Final path of folder
   */
  public String getFinalFolderPath(FolderInfo folderInfo) {
    try {
      // Joins root, file type and the folder id's path with separators. Checked failures come out
      // unchecked, and an escaping file type surfaces as IllegalArgumentException.
      return new FileStorePathBuilder(this.m_settings.getFileStoreRoot())
        .append(requireContainedRelativePath(folderInfo.getFileType())).append(DefaultIdToPathTransformer.folderIdToPath(folderInfo.getFolderId())).toString();
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
  }

  /** Recursively delete folder (including all intermediate folders that became empty) from file store root *excluding* root itself */
  public void deleteFolderUptoRoot(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
    File fileToDelete = new File(getFinalFolderPath(folderToDelete));
    deleteFolderUptoRootInternal(fileToDelete);
  }

  /**
   * Recursively delete transferring folder (including all intermediate folders that became empty) from file store root
   * *excluding* root itself.
   */
  public void deleteTransferringFolderUptoRoot(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
    File fileToDelete = new File(getTransferringFolderPath(folderToDelete));
    deleteFolderUptoRootInternal(fileToDelete);
  }

  /** Deletes *only* this folder and not any other. */
  public void deleteFolder(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
    // Empty parent folders stay in place, unlike deleteFolderUptoRoot.
    FileUtils.forceDelete(new File(getFinalFolderPath(folderToDelete)));
  }

  /**
   * @return Path to store folder/files with this filetype
   */
  public Path getFileTypeRootPath(String fileType) {
    // Throws IllegalArgumentException when the file type would lead above the root.
    return Paths.get(String.format("%s%s%s", this.m_settings.getFileStoreRoot(),File.separator,requireContainedRelativePath(fileType)));
  }

  /** Ensures that a path part appended to a base path cannot climb above that base path. */
  private static String requireContainedRelativePath(String part) {
    if (part == null) {
      return null;
    }
    // Depth counts segments below the base. "a/../b" passes, while "../x" and "a/../../x" throw at
    // the offending "..". Empty and "." segments leave depth unchanged, and null is returned as
    // is.
    int depth = 0;
    for (Path name : Paths.get(part)) {
      String segment = name.toString();
      if ("..".equals(segment)) {
        depth--;
        if (depth < 0) {
          throw new IllegalArgumentException("Path part leaves its base folder: " + part);
        }
      } else if (!segment.isEmpty() && !".".equals(segment)) {
        depth++;
      }
    }
    return part;
  }

  private void deleteFolderUptoRootInternal(File fileToDelete) throws IOException, NoSuchAlgorithmException {
    // Stops once the path is no longer than the root string, so the root itself is never deleted.
    while (fileToDelete.getAbsolutePath().length() > m_settings.getFileStoreRoot().length()) {
      // The parent is taken before the delete so the loop can climb. Deleting root/t/a/b also
      // removes a, then t, as long as each one is left existing and empty. The exists check is
      // needed because listFiles returns null for a missing folder.
      File parentFile = new File(fileToDelete.getParent());
      FileUtils.forceDelete(fileToDelete);
      // If all siblings of current file are deleted delete parent as well
      if (parentFile.exists() && parentFile.listFiles().length == 0) {
        fileToDelete = parentFile;
      } else {
        break;
      }
    }
  }

  public void deleteTransferringFolder(FolderInfo folderToDelete) throws IOException, NoSuchAlgorithmException {
    FileUtils.forceDelete(new File(getTransferringFolderPath(folderToDelete)));
  }

}
