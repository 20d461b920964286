package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Main interface for operating on stored items of a type. */
public interface IAccess
{

    /** Gets the requested file or {@code null} if no such file exists. */
    File getFile(String id);

    /** Copies the requested file or {@code null} if no such file was found. */
    File copyFile(String id);

    /** Downloads the requested file to {@code destPath}. */
    boolean copyFile(String id, File destPath);

    /**
     * Downloads multiple files stored in a folder to destination folder.
     * @param folderId the target folder id
     * @param fileNames list of file names that needs to be download. Must not be {@code null}.
     * @param destinationFolder local target folder, must not be {@code null}.
     * @return The list of newly downloaded files. List size might not be equal to the number of files that
     *  supposed to be downloaded in case that some files does not exist.
     *
     */
    List<String> copyFilesFromFolder(String folderId, List<String> fileNames, File destinationFolder);
    
    /**
     * Clones all the files from a source folder to a newly created folder
     *
     * @param sourceFolderId The id of the source folder.
     * 
     * @param filesToClone A list of file ids to clone.  If the list is empty, then all files
     *                     are cloned.
     *
     * @return The id and location of the new SOS folder to which the files were cloned.
     */
    public CloneResult cloneFolder(String sourceFolderId, List<String> filesToClone);

    /** Gets the requested folder or {@code null} if no such folder exists. */
    File getFolder(String id);

    /** Copies the requested folder or {@code null} if no such folder was found. */
    File copyFolder(String id);

    /** Copies the contents of the folder to {@code destPath}. */
    boolean copyFolder(String id, File destPath);

    /** Gets the contents of the requested file or {@code null} if no such file exists. */
    byte[] getBytes(String id);

    /** Gets the contents of the requested file interpreted as a UTF-8 string, or {@code null} if no such file exists. */
    String getString(String id);

    /** Gets the requested file and executes the provided functor on it. */
    boolean operateOnFile(String id, Consumer<File> functor);

    /** Puts the contents of the provided file in the archivers, returns the file's ID. */
    String putFile(File bytes);

    /** Puts the contents of the provided folder in the archivers, returns the file's ID. */
    String putFolder(File folder);

    /** Puts the provided bytes in the archivers, returns the file's ID. */
    String putBytes(byte[] bytes);

    /** Puts the UTF-8 encoding of the provided string in the archivers, returns the file's ID. */
    String putString(String str);

    /** Prepares injection of a bytes/string/file linking a previous file, returns an injection object to use. Clients must call upload at the end. */
    Injection injectFile();

    /** Prepares injection of a folder, returns an injection object to use. Clients must call upload at the end. */
    Injection injectFolder();

    /** Deletes the resource identified by {@code fileId}. Does nothing if the file doesn't exist. */
    void delete(String fileId);

    /** Uploads the contents of an injection object into the archiver. */
    void upload(Injection injection);

    /** List all the files located in the folder by provider id. */
    List<String> listFilesInFolder(String folderId);

    /** gets virtual folder from Fast Storage. */
    @Deprecated
    File getVirtualFolder(int instanceId, String id);

    /** gets virtual folder from Fast Storage. */
    File getVirtualFolder(String id);

    /* copies virtual folder from Fast Storage. */
    @Deprecated
    Date copyVirtualFolder(int instanceId, String id, File destPath, Date date);

    /** copies virtual folder from Fast Storage. */
    Date copyVirtualFolder(String id, File destPath, Date date);

    /** copies virtual folder from Fast Storage. */
    @Deprecated
    boolean copyVirtualFolder(int instanceId, String id, File dest);

    /** copies virtual folder from Fast Storage. */
    boolean copyVirtualFolder(String id, File dest);

    /** gets virtual folder from Fast Storage, allowing linking instead of copying. Caller should consider that the files are "read only". */
    @Deprecated
    File copyVirtualFolder(int instanceId, String id);

    /** gets virtual folder from Fast Storage, allowing linking instead of copying. Caller should consider that the files are "read only". */
    File copyVirtualFolder(String id);

    /** puts the contents of the provided folder in the archivers, returns the file's ID. */
    @Deprecated
    String putVirtualFolder(int instanceId, File folder);

    /** puts the contents of the provided folder in the archivers, returns the file's ID. */
    String putVirtualFolder(File folder);

    /** updates virtual folders' content */
    @Deprecated
    boolean updateVirtualFolder(int instanceId, String id, List<Path> includeExisting, Map<Path, File> replaceContents);

    /** updates virtual folders' content */
    boolean updateVirtualFolder(String id, List<Path> includeExisting, Map<Path, File> replaceContents);

    /** deletes virtual folder from Fast Storage. */
    @Deprecated
    boolean deleteVirtualFolder(int instanceId, String id);

    /** deletes virtual folder from Fast Storage. */
    boolean deleteVirtualFolder(String id);

    /** exports an item. */
    @Deprecated
    File exportItem(int instanceId, String itemId, ItemType itemType);

    /** exports an item. */
    File exportItemWithSiteContext(ISosSiteContext siteContext, String itemId, ItemType itemType);

    /** imports an item. */
    @Deprecated
    String importItem(int instanceId, File path, ItemType itemType);

    /** imports an item. */
    String importItemWithSiteContext(ISosSiteContext siteContext, File path, ItemType itemType);

    /**
     * Resolves the virtual folder's location for a given file ID.
     *
     * WARNING: This method should be used with great caution, and retrieving
     * items directly should be preferred over this.
     *
     * @return the folder location, or null if no VF is available
     */
    String resolveFolderLocation(String id);

    /**
     * Resolves the file location for a given file ID.
     *
     * WARNING: This method should be used with great caution, and retrieving
     * items directly should be preferred over this.
     *
     * @return the file location
     */
    String resolveFileLocation(String id);

    /**
     * Resolves the file location in primary provider for a given file ID.
     *
     * WARNING: This method should be used with great caution, and retrieving
     * items directly should be preferred over this.
     *
     * @return the file location or null if the provider does not support such
     */
    default String resolveFileLocationInPrimaryProvider(String id)
    {
        // Implementations that do not override this return null. Callers must treat null as "no
        // location available from the primary provider" and not as a path.
        return null;
    }

    /**
     * Generate an item id based on what this node has configured.
     * This method is safe to call from clients who wish to generate and supply an item
     * ID rather than have one automatically generated for them.
     *
     * By default this method returns null.
     */
    default String generateItemID()
    {
        // Implementations that do not override this return null instead of an id. A client that
        // wants to supply its own id must check for null before using the result.
        return null;
    }

    /**
     * Returns the size of a file. If the file does not exist, null is returned.
     */
    Long getItemSize(String id);

    /** Indicates the type of Tableau server artifact stored in SoS */
    public static enum ItemType 
    {
        /**
         * The itemType argument to exportItem and importItem tells which kind of stored item the
         * itemId or path refers to.
         */
        FILE,
        /**
         * Stored folder item.
         */
        FOLDER,
        /**
         * Stored virtual folder item.
         */
        VIRTUAL_FOLDER
    }
}
