package com.elverel.sos.interfaces;

import com.elverel.sos.ListResultStream;
import com.elverel.sos.core.SiteDeletionStorageResult;

import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Types should implement this interface to provide the SOS framework with logic to translate between
 * ids, types and filesystem paths. See {@link IPathResolver} for javadoc on individual methods.
 */
public interface IPathResolverV2 {

    /**
     * Resolves an item id and type to a filesystem path.
     *
     * @param type the item type
     * @param id the id of the item within it's type category
     * @return The path to the file or directory denoted by the item type and id.
     */
    Path resolve(String sosStore, String type, String id, Path mirrorRoot);
    /**
     * Overload without an id: resolves a path for a type as a whole within the store, rather than
     * for a single item.
     */
    Path resolve(String sosStore, String type, Path mirrorRoot);
    /**
     * No type or id is passed, so one path has to stand for everything the type keeps for that
     * store.
     */
    Path resolve(String sosStore, Path mirrorRoot); // for types that are associated with a whole site

    /**
     * Lists the top-level files and folders for the provided site.
     */
    ListResultStreamV2 list(String sosStore, Path mirrorRoot);

    /**
     * Lists all files belonging to provided site, including those in subdirectories.
     */
    Stream<SiteDeletionStorageResult.TypeAndId> listFilesForSite(String sosStore, Path mirrorRoot);

    /**
     * Lists the contents of the provided type folder (and if none is provided, top-level site folder).
     */
    ListResultStream listFilesInFolder(String sosStore, String type, String folderId, Path mirrorRoot);

    /**
     * reverse resolve definition, refer to {@link com.elverel.sos.interfaces.IPathResolver}
     */
    String reverseResolve(String sosStore, Path baseDir, String itemId, Path mirrorRoot);
}
