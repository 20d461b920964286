package com.elverel.tdfs.client;

import com.elverel.tdfs.common.FileStoreHostInfo;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.Validator;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileStoreServiceHelper {

    private final IFileStoreSettings m_fileStoreSettings;
    private final FileStorePath m_fileStorePath;
    private final HostLocator m_hostLocator;

    @Autowired
    public FileStoreServiceHelper(IFileStoreSettings fileStoreSettings, FileStorePath fileStorePath, HostLocator hostLocator) {
        this.m_fileStoreSettings = fileStoreSettings;
        this.m_fileStorePath = fileStorePath;
        this.m_hostLocator = hostLocator;
    }

    public String getPathRelativeToRoot(String path) {
        if (!path.startsWith(m_fileStoreSettings.getFileStoreRoot())) {
            throw new IllegalArgumentException("Provided path is not a sub path of the filestore root");
        }
        // The +1 skips the separator after the root. For example, root "/a" and path "/a/b/c" give
        // "b/c". The path must therefore be longer than the root.
        return path.substring(m_fileStoreSettings.getFileStoreRoot().length() + 1);
    }

    public String getExpectedPathForFolder(String folderId, String fileType) throws Exception {
        // Both inputs are validated before the path is built, so invalid ids are rejected without
        // a lookup.
        Validator.validateFileType(fileType);
        Validator.validateFolderId(folderId);
        String folderPath = m_fileStorePath.getFinalFolderPath(new FolderInfo(fileType, folderId));
        return folderPath;
    }

    public List<FileStoreHostConnectionInfo> getAllWritableHosts() throws Exception {
        List<FileStoreHostInfo> hosts = m_hostLocator.getReadWriteHostList();
        // The method returns null, not an empty list, when no read-write hosts are known. Callers
        // must check for null.
        if ((hosts == null) || (hosts.size() <= 0)) {
            return null;
        }

        List<FileStoreHostConnectionInfo> hostsListToReturn = new ArrayList<FileStoreHostConnectionInfo>(hosts.size());

        // We use a shallow copy of the hosts list for possible shuffle
        List<FileStoreHostInfo> newHosts = new ArrayList<FileStoreHostInfo>(hosts);

        // If random host selection is enabled, shuffle the hosts list
        if (m_fileStoreSettings.isRandomHostSelectionEnabled()) {
            Collections.shuffle(newHosts);
        }

        // If the local host is in the hosts list, make it the first connection attempt in the list
        for (int i = 0; i < newHosts.size(); i++) {
            // The local host is moved to the front so it is tried first. This runs after the
            // shuffle so the preference survives it. If several entries match case-insensitively,
            // the last match ends up first.
            if (newHosts.get(i).getHostName().compareToIgnoreCase(m_fileStoreSettings.getFileStoreHostName()) == 0) {
                hostsListToReturn.add(0, new FileStoreHostConnectionInfo(newHosts.get(i)));
            } else {
                hostsListToReturn.add(new FileStoreHostConnectionInfo(newHosts.get(i)));
            }
        }

        return hostsListToReturn;
    }

    public List<FileStoreHostConnectionInfo> getAllReadableHosts() throws Exception {
        List<FileStoreHostInfo> hosts = m_hostLocator.getHostList();
        // The method returns null when no hosts are known at all. Callers must check for null.
        if ((hosts == null) || (hosts.size() <= 0)) {
            return null;
        }

        List<FileStoreHostConnectionInfo> hostsListToReturn = new ArrayList<FileStoreHostConnectionInfo>(hosts.size());

        // We use a shallow copy of the hosts list for possible shuffle
        List<FileStoreHostInfo> newHosts = new ArrayList<FileStoreHostInfo>(hosts);

        // If random host selection is enabled, shuffle the hosts list
        if (m_fileStoreSettings.isRandomHostSelectionEnabled()) {
            Collections.shuffle(newHosts);
        }

        // If the local host is in the hosts list, make it the first connection attempt in the list
        for (int i = 0; i < newHosts.size(); i++) {
            if (newHosts.get(i).getHostName().compareToIgnoreCase(m_fileStoreSettings.getFileStoreHostName()) == 0) {
                hostsListToReturn.add(0, new FileStoreHostConnectionInfo(newHosts.get(i)));
            } else {
                hostsListToReturn.add(new FileStoreHostConnectionInfo(newHosts.get(i)));
            }
        }

        return hostsListToReturn;
    }
}
