package com.vallalor.loom.gallery.service;

import com.vallalor.loom.common.exceptions.LoomException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Path;

/**
 * Fetches connector packages from the connector gallery into the program's connectors folder.
 */
public interface GalleryConnectorService {
    /**
     * Downloads the connector file of the given gallery id under the given file name and returns
     * where it was written.
     */
    Path downloadTacoFileToConnectorsFolder(String tacoFileName, String galleryID)
        throws LoomException, IOException, URISyntaxException;
}
