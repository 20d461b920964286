package com.elverel.sos;

import com.google.common.annotations.VisibleForTesting;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderResponseMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;

public final class Access implements IAccess {

    /**
     * Result of a lookup: the file and the location it was read from.
     */
    private static final class GetResponse {
        final File      m_file;
        final Location  m_loc;

        private GetResponse(final File file, final Location loc) {
            m_file = file;
            m_loc = loc;
        }
    }

    private final Logger                   m_logger;
    private final Type                     m_type;
    private final List<AbstractProviderV2> m_providers;
    private final IVirtualFolderManager    m_virtualFolderManager;
    private final TypeConfiguration        m_typeConfiguration;

    /**
     * Get the file list for a virtual folder
     *
     * @param id virtual folder id
     * @return a map of relative path as key, and File as value
     */
    @VisibleForTesting
    private Map<Path, File> getVirtualFolderFileList (final ISosSiteContext siteContext,
                                                      final String id) {
        final Map<Path, File> fileList = new HashMap<>();

        // Validation runs before any virtual folder lookup or site id read.
        validateSiteContextStrict(siteContext, id);

        final FolderResponseMetadata folderMetadata =
                m_virtualFolderManager.getVirtualFolder(m_type.getName(), id,
                                                        siteContext.getSiteId().get());

        for (final FileResponseMetadata fileMatadata : folderMetadata.getFiles()) {
            // An absolute path aborts the whole listing on the first offending entry, so every key
            // in the returned map is a relative path.
            if (fileMatadata.getRelativePath().isAbsolute()) {
                final String errorMessage =
                        String.format(
                                "the path of the file to add is absolute, should be relative path "
                );
                m_logger.error("invalid meatadata in virtual folder, the file path is absolute, " +
                               "type:{}"
                        + " " + "folderid:{}" + " " + "filepath:{}", m_type.getName(), id, fileMatadata.getRelativePath());
                throw new RuntimeException(errorMessage);
            } else {
                final File filePath = getFile(siteContext, fileMatadata.getId());
                // A file that is null or missing on disk also fails the whole call, so callers
                // never receive a partial map.
                if (filePath == null || !filePath.exists()) {
                    m_logger.error("file not found in SOS, type:{} folderid:{}, fileid:{}",
                            m_type.getName(), id, fileMatadata.getId());
                    throw new RuntimeException("file not found in SOS, fileId:" +
                            fileMatadata.getId());
                }
                // If two entries share a relative path, the later one replaces the earlier one in
                // the map.
                fileList.put(fileMatadata.getRelativePath(), filePath);
            }
        }
        return fileList;
    }

    @Override
    public String toString() {
        // Produces "access." followed by the type name, for example "access.x" for a type named
        // "x".
        return "access." + m_type.getName();
    }

    private boolean isWriteToSecondaries() {
        // With no type configuration, writes never go to secondaries.
        return m_typeConfiguration != null && m_typeConfiguration.getWriteToSecondaries();
    }

}
