package com.elverel.sos.virtualfolders;

import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

/**
 * Manager for a series of methods which act on virtual folder state.
 */
public interface IVirtualFolderManager
{
    /**
     * Returns the name of this VirtualFolderManager.
     * @return name of this manager
     */
    String getName();

    /**
     * Creates a VF of the given typeName using the given FolderRequestMetadata.
     *
     * @param typeName the name of the data type
     * @param folder the folder metadata
     * @return the FolderResponseMetadata of the created folder
     */
    FolderResponseMetadata createVirtualFolder(String typeName, FolderRequestMetadata folder);

    /**
     * Deletes a VF given its type and id. Returns true if a VF was deleted.
     *
     * @param typeName the name of the data type
     * @param id the virtual folder id
     * @param siteId the localsiteid for the Tableau site of the handler
     * @return true if the VF was deleted, false if it was not deleted
     */
    boolean deleteVirtualFolder(String typeName, String id, int siteId);

    /**
     * Updates the VF given its type and id, while adding file IDs/paths to the virtual folder and/or
     * removing file IDs/paths from it.
     *
     * @param typeName the name of the data type
     * @param id the virtual folder id
     * @param siteId sos integer siteid for the Tableau site of the handler
     * @param siteLuid the sos uuid siteid for the Tableau site of the handler
     * @param addItems a collection of added items
     * @param removeItems a collection of removed items
     * @return true if the VF was updated successfully, false if it was not updated
     */
    boolean updateVirtualFolder(String typeName, String id, int siteId, String siteLuid,
                                Collection<FileRequestMetadata> addItems,
                                Collection<FileRequestMetadata> removeItems);

    /**
     * Returns the virtual folder with a given typeName and id.
     *
     * @param typeName the name of the data type
     * @param id the virtual folder id
     * @param siteId sos integer siteid for the Tableau site of the handler
     * @return the FolderResponseMetadata, if the virtual folder exists
     */
    FolderResponseMetadata getVirtualFolder(String typeName, String id, int siteId);

    /**
     * Lists all the virtual folders of a given typeName.
     *
     * @param typeName the name of the data type
     * @return the list of identifiers for all VFs with the given type name
     */
    List<FolderIdentifierResponse> listVirtualFolderIds(String typeName);

    /**
     * Lists all of the file ids associated with the virtual folders of a given typeName.
     *
     * @param typeName the name of the data type
     * @return the list of file ids
     */
    List<SosItemIdentifier> listVirtualFolderFileIds(String typeName);

    /**
     * Given a virtual folder, lists all of the file ids associated with it.
     *
     * @return the list of file ids
     */
    List<String> listFileIdsInVirtualFolder(String typeName, String id, int siteId);

    /**
     * Attempts to back up the virtual folder filesystem.
     *
     * @param path the filepath of the resting place of the zip archive
     * @return true if backup created successfully
     */
    boolean backUpToArchive(Path path);

    /**
     * Attempts to restore the virtual folder filesystem state from an archive.
     *
     * @param path the filepath of the resting place of the zip archive
     * @return true if the archive was successfully restored
     */
    boolean restoreFromArchive(Path path);

    /**
     * Deletes all virtual folders for a given site.
     *
     * @param siteContext the SOS siteid/luid information for the Tableau site to delete
     * @return the result for being asked to delete a site
     */
    SiteDeletionStorageResult deleteSite(ISosSiteContext siteContext);
}
