package com.elverel.sos.interfaces.type;

import com.elverel.sos.IAccess;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.util.List;

/**
 * Implemented by types which support importing and exporting from a site.
 *
 * This interface signals that an object supports site-level export and import directly.
 */
public interface ISupportsSiteImportExportV2 {

    /**
     * Lists out all item ids that are part of a site.
     *
     * @param ctx site context to be exported.
     * @return ids of this type.
     */
    List<String> listSite(ISosSiteContext ctx);

    /**
     * Exports a site to the target directory.
     *
     * @param ctx site context to be exported.
     * @param targetDirectory the target directory to place the export.
     * @param extractData whether the data should be extracted.
     * @return a file handle to the exported site
     */
    File exportWithSiteContext(ISosSiteContext ctx, IAccess type, String targetDirectory, boolean extractData);

    /**
     * Imports an item from a path into an SOS site.
     *
     * @param ctx site context for this import session.
     * @param type access for the imported item
     * @param id Unique id of the exported object
     * @param sourcePathToImport Local path for the SOS importer to load the exported data
     * @param importType item type of the import
     * @return the result of the import
     */
    String importWithSiteContext(ISosSiteContext ctx, IAccess type, String id, File sourcePathToImport, IAccess.ItemType importType, boolean isZipped);
}
