/*
 * Keeps each stored item on local disk: every injected type/id pair gets its own temporary file or
 * directory, recorded in the inherited m_data map under the key from resolve. Injection happens in
 * two steps: onInject registers an empty temporary path and rejects duplicates, then
 * onFinishInjection copies the prepared source into that registered path. onGet, onDownload and
 * onResolveFolderLocation read the same map, so they return null until onInject has run for the
 * pair. Virtual folders live under a separate temporary root made by onInit, which must run before
 * any virtual-folder method.
 */
package com.elverel.sos;

import com.google.common.base.Throwables;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

/**
 * Trivial provider to hold a piece of data in local storage.
 */
public class LocalProvider extends AbstractProvider {
    /**
     * Set only by onInit and null until then; virtual folders are laid out beneath it as
     * type/id/random-name.
     */
    Path m_virtualFolderRoot;

    /**
     * Create a new provider with a default name.
     */
    public LocalProvider() {
        super("local");
    }

    /**
     * Create a new provider with a specific name.
     *
     * @param name The name of this provider.
     */
    public LocalProvider(final String name) {
        super(name);
    }

    @Override
    protected void onInit() {
        try {
            m_virtualFolderRoot = Files.createTempDirectory("localProvider");
        } catch (Exception e) {
            // The cause is not attached, so the underlying I/O error is not carried in this
            // exception.
            throw new RuntimeException("failed to create virtual folder root");
        }
    }

    @Override
    protected PathVisitResult onDownload(final ISosSiteContext siteContext, final String type, final String id, final File dest) {
        final File data = get(siteContext, type, id);
        if (data == null) {
            // Nothing is stored under this type/id, so nothing is copied and the caller receives
            // null.
            return null;
        }

        final Path destPath = dest.toPath();
        final Path dataPath = data.toPath();

        try {
            // The parent directory is created first because Files.copy does not create missing
            // directories for the target.
            Files.createDirectories(destPath.getParent());
            // Files.copy without REPLACE_EXISTING fails if the destination already exists, and
            // that failure is rethrown below as an unchecked exception.
            copy(dataPath, destPath);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
    }

    @Override
    protected File onGet(final ISosSiteContext siteContext, final String type, final String id) {
        final String key = resolve(type, id);
        // Only pairs registered by onInject are present; any other type/id gives null.
        final Path srcPath = m_data.get(key);
        if (srcPath == null) {
            return null;
        }

        return srcPath.toFile();
    }

    @Override
    protected File onInject(final ISosSiteContext siteContext, final String type, final String id, boolean folder) {
        final String key = resolve(type, id);
        // Duplicates are rejected as soon as onInject has run, even if onFinishInjection has not,
        // because the key is registered before any content is written.
        if (m_data.containsKey(key)) {
            throw new IllegalArgumentException(type + "/" + id + " already exists");
        }

        final Path tempDir = createTemporaryPath(folder, getFileNamePrefix());
        m_data.put(key, tempDir);
        return tempDir.toFile();
    }

    @Override
    protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean isFolder) {
        // This path is not recorded in m_data, so it serves only as scratch space and cannot be
        // found through onGet.
        final Path tempDir = createTemporaryPath(isFolder, getFileNamePrefix());
        return tempDir.toFile();
    }

    @Override
    protected PathVisitResult onFinishInjection(final ISosSiteContext siteContext, final String type, final String id, final File src) {
        // Sources without content skip the copy and report zero for every count.
        if (!hasContent(src)) {
            return new PathVisitResult(src.toPath(), 0, 0, 0);
        }

        final String key = resolve(type, id);
        // Expects onInject to have registered this key already, because this is the target of the
        // copy.
        Path present = m_data.get(key);

        try {
            //Copy from source to destination
            copy(src.toPath(), present);
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }

        // The result describes the source tree, not the stored copy.
        return SosUtils.scanPath(src.toPath());
    }

    @Override
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        try {
            if (!location.exists()) {
                Files.createDirectories(location.toPath());
            }

            for (Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
                // Each key is a path relative to location; for a key "a/b.txt" this creates
                // location/a before the entry is linked or copied to location/a/b.txt.
                Path path = location.toPath().resolve(fileEntry.getKey()).getParent();
                Files.createDirectories(path);
                if (useLinks) {
                    // Files.createLink makes a hard link, so the entry shares its data with the
                    // original file and does not use extra space.
                    Files.createLink(location.toPath().resolve(fileEntry.getKey()), fileEntry.getValue().toPath());
                }
                else {
                    Files.copy(fileEntry.getValue().toPath(), location.toPath().resolve(fileEntry.getKey()));
                }
            }
        }
        catch (IOException ex) {
            // The first failure stops the loop, and entries already created stay in place.
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
        // The six random letters give each call its own subfolder, so several instances can exist
        // side by side for one type/id; the directory itself is not created here.
        return m_virtualFolderRoot.resolve(type).resolve(id).resolve(RandomStringUtils.randomAlphabetic(6)).toFile();
    }

    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {

        File folderPath = m_virtualFolderRoot.resolve(type).resolve(id).toFile();
        // A missing, non-directory or empty type/id folder counts as nothing deleted and no
        // errors.
        if (!folderPath.exists() || !folderPath.isDirectory() || folderPath.list().length == 0) {
           return new DeleteListResult(0, 0, 0, getName());
        }

        String[] virtualFolderList = folderPath.list();
        int deletedCount = 0, deletedSize = 0, deleteErrors = 0;
        for (String folder : virtualFolderList) {
            try {
                File instance = folderPath.toPath().resolve(folder).toFile();
                // Only subdirectories are virtual-folder instances; a plain file here is counted
                // as an error and left in place.
                if (!instance.isDirectory()) {
                    deleteErrors++;
                    continue;
                }
                // The size is measured before deletion, because it can no longer be read
                // afterwards.
                deletedSize += FileUtils.sizeOfDirectory(instance);
                FileUtils.forceDelete(instance);
                deletedCount++;
            }
            catch (IOException ex) {
                deleteErrors++;
            }
        }
        // The type/id container is removed only if every instance was removed, so a folder with
        // errors stays on disk with whatever could not be deleted.
        if (deleteErrors == 0) {
            try {
                FileUtils.deleteDirectory(folderPath);
            }
            catch (IOException ex) {
                deleteErrors++;
            }
        }

        return new DeleteListResult(deletedCount, deletedSize, deleteErrors, getName());
    }

    @Override
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        final String key = resolve(type, id);
        final Path srcPath = m_data.get(key);
        if (srcPath == null) {
            return null;
        }

        return srcPath.toString();
    }

    /**
     * Protected so subclasses can change the name prefix given to createTemporaryPath for both
     * stored and working paths.
     */
    protected String getFileNamePrefix() {
        return "LocalProvider";
    }

    private static void copy(final Path dataPath, final Path destPath) throws Exception {
        // A single file is copied directly; a directory is rebuilt at destPath with the same
        // relative layout.
        if (!Files.isDirectory(dataPath)) {
            //If we are a file just copy the file to the final source location
            Files.copy(dataPath, destPath);
        } else {
            //If we are a directory we should be copying from source to dest,
            //keeping the relative structure
            Files.walkFileTree(dataPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    // Files.copy on a directory creates only an empty directory, and
                    // preVisitDirectory runs before that directory's entries are visited, so each
                    // parent exists before its files arrive; the root itself maps to destPath.
                    Path srcSub = dataPath.relativize(dir);
                    Path destSub = destPath.resolve(srcSub);
                    Files.copy(dir, destSub);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Path srcSub = dataPath.relativize(file);
                    Path destSub = destPath.resolve(srcSub);
                    Files.copy(file, destSub);
                    return FileVisitResult.CONTINUE;
                }
            });
        }
    }
}
