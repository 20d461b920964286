/*
 * Static argument checks for filestore requests. Each method throws NullPointerException or
 * IllegalArgumentException naming the bad argument, and returns normally otherwise.
 */
package com.elverel.tdfs.common;

import com.google.common.base.Strings;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderTransferInfo;

import java.util.List;

/**
 * Class containing validation methods for filestore.
 */
public final class Validator {
    /**
     * Private so the class is used only through its static methods.
     */
    private Validator() {

    }

    public static void validateFolderInfo(FolderInfo folderInfo) {
        if (folderInfo == null) {
            throw new NullPointerException("folderInfo");
        }
    }

    public static void validateFolderTransferList(List<FolderTransferInfo> folderTransferList) {
        if (folderTransferList == null) {
            throw new NullPointerException("folderTransferList");
        }

        // An empty list is rejected with IllegalArgumentException, distinct from the
        // NullPointerException thrown for null.
        if (folderTransferList.size() == 0) {
            throw new IllegalArgumentException("folderTransferList must contain atleast one element.");
        }
    }

    public static void validateFileType(String fileType) {
        // Rejects only null or empty strings; a whitespace-only value passes.
        if (Strings.isNullOrEmpty(fileType)) {
            throw new IllegalArgumentException("FileType cannot be null or empty");
        }
    }

    public static void validateFolderId(String folderId) {
        if (Strings.isNullOrEmpty(folderId)) {
            throw new IllegalArgumentException("FolderId cannot be null or empty");
        }
    }
}
