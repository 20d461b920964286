/*
 * Maps an id to a relative path whose first two folders come from the CRC32 of the id's UTF-8
 * bytes. The static helpers run every call through one shared instance.
 */
package com.elverel.sos;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.CRC32;

/**
 * The usual layout of an id on disk: two levels of hash folders, then the id itself, e.g.
 * "3F/A0/myid", so that no one folder holds too many ids.
 */
public class DefaultIdToPathTransformer extends IdToPathTransformer {
    public static final IdToPathTransformer TRANSFORMER = new DefaultIdToPathTransformer();

    public DefaultIdToPathTransformer() {
        // Two hash levels plus the id make three name elements.
        super(3);
    }

    @Override
    public String transformFolderIdToPath(String id) {
        // Null or empty ids get no path.
        if (id == null || id.isEmpty()) {
            return null;
        }
        final CRC32 crc = new CRC32();
        crc.update(id.getBytes(StandardCharsets.UTF_8));
        final long h = crc.getValue();
        // The first folder is the lowest byte of the checksum and the second is the next byte,
        // each as two uppercase hex digits; for a checksum of 0x12345678 the parts are 78, then
        // 56, then the id, joined by the platform separator.
        return String.format("%02X", h & 0xFF) + File.separator + String.format("%02X", (h >>> 8) & 0xFF)
                + File.separator + id;
    }

    public static String folderIdToPath(String folderId) {
        return TRANSFORMER.transformFolderIdToPath(folderId);
    }

    public static String fileIdToPath(String fileId) {
        // Files use the same layout as folders.
        return TRANSFORMER.transformFolderIdToPath(fileId);
    }

    public static String pathToFolderId(Path path) {
        return TRANSFORMER.transformPathToFolderId(path);
    }
}
