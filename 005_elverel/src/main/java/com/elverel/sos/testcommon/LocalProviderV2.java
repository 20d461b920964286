/*
 * Simulates a V2 provider on the local disk for tests, keeping in the inherited m_data a map from
 * a site-qualified key to the temporary path holding each item. onInject reserves a fresh
 * temporary path and registers it under the key, and onFinishInjection later copies the produced
 * content into that path, so for one key they must be called in that order. Downloads copy the
 * stored path out to the caller's destination. Virtual folders live under a temporary root created
 * in onInit, with one subfolder per key holding randomly named instances, which
 * onDeleteVirtualFolder removes again.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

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

// <summary>
/// This uses a local path as producing all versions of data and also has directory access to data.
/// </summary>
public class LocalProviderV2 extends TestAbstractProviderV2 {
    /**
     * This field is package-visible so a subclass can set its own root in its own onInit. It stays
     * null until onInit runs.
     */
    Path m_virtualFolderRoot;

    /**
     * Creates an instance of this type.
     */
    public LocalProviderV2() {
        super("localv2");
    }

    /**
     * Creates an instance of this type with a name given.
     * @param name The name of the provider.
     */
    public LocalProviderV2(String name) {
        super(name);
    }

    @Override
    protected void onInit() {
        try {
            m_virtualFolderRoot = Files.createTempDirectory("localProviderV2");
        } catch (Exception e) {
            throw new RuntimeException("failed to create virtual folder root");
        }
    }

    @Override
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        // Returns null when nothing is tracked for the key, while a failed copy throws instead, so
        // callers can tell a missing item from a broken one.
        File data = get(siteContext, type, id);
        if (data == null) {
            return null;
        }
        Path destPath = dest.toPath();
        Path dataPath = data.toPath();

        // Do the work
        try {
            // Parent directories are created first because the copy does not create them. The copy
            // also does not overwrite, so dest must not already exist.
            Files.createDirectories(destPath.getParent());
            copy(dataPath, destPath);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
        return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            return null;
        }
        Path srcPath = m_data.get(key).m_path;
        if (srcPath == null) {
            return null;
        }
        return srcPath.toFile();
    }

    @Override
    protected File onInject(ISosSiteContext siteContext, String type, String id, boolean folder) {
        String key = resolve(siteContext, type, id);
        // Injecting the same key twice is rejected, so an item can be injected again only after
        // its entry is gone.
        if (m_data.containsKey(key)) {
            throw new IllegalArgumentException(type + "/" + id + " already exists");
        }
        // The entry is registered before any content exists, and onFinishInjection's existence
        // check relies on that.
        Path tempDir = createTemporaryPath(folder, getFileNamePrefix());

        // Now say we are already tracking something
        m_data.put(key, new TestDataItem(tempDir, type, new SosItemIdentifier(siteContext, id)));
        return tempDir.toFile();

    }

    @Override
    protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean folder) {
        // Unlike onInject, this working location is not registered in m_data.
        Path tempDir = createTemporaryPath(folder, getFileNamePrefix());
        return tempDir.toFile();
    }

    @Override
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        // Empty input returns a zero result at once and leaves the registered path untouched.
        if (!hasContent(src)) {
            return new PathVisitResult(src.toPath(), 0, 0, 0);
        }
        String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            // Shouldn't be the case with how we'll always initially put before adding...
            throw new RuntimeException("the data does not exist in SOS. ");
        }
        Path present = m_data.get(key).m_path;
        try {
            // Content is copied, not moved, so src keeps its data and is what gets scanned for the
            // returned size.
            copy(src.toPath(), present);
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }
        // Calculate the size and return that as the result
        return SosUtils.scanPath(src.toPath());
    }

    @Override
    protected void onBuildVirtualFolder(File location, Map<Path, File> fileList, boolean useLinks) {
        try {
            if (!location.exists())
                Files.createDirectories(location.toPath());

            for (Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
                // Each map key is a path relative to location. Its parent directories are created
                // so nested entries such as a/b/c.txt can be placed.
                Path path = location.toPath().resolve(fileEntry.getKey()).getParent();
                Files.createDirectories(path);
                if (useLinks) {
                    // With links on, a hard link to the source is made instead of a copy, so both
                    // names share the same data. Either way, an existing target makes the call
                    // fail.
                    Files.createLink(location.toPath().resolve(fileEntry.getKey()), fileEntry.getValue().toPath());
                }
                else {
                    Files.copy(fileEntry.getValue().toPath(), location.toPath().resolve(fileEntry.getKey()));
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {

        String key = resolve(siteContext, type, id);
        // The random six-letter segment lets one key hold several virtual folder instances side by
        // side.
        return m_virtualFolderRoot.resolve(key).resolve(RandomStringUtils.randomAlphabetic(6)).toFile();
    }

    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {

        String key = resolve(siteContext, type, id);
        File folderPath = m_virtualFolderRoot.resolve(key).toFile();
        int deletedCount = 0;
        int deletedSize = 0;
        int deleteErrors = 0;
        // A missing, non-directory or empty key folder returns an all-zero result without deleting
        // anything.
        if (!folderPath.exists() ||
            !folderPath.isDirectory() ||
            folderPath.list().length == 0) {
            return new DeleteListResult(0, 0, 0, getName());
        }
        String[] virtualFolderList = folderPath.list();
        for (String folder : virtualFolderList) {
            try {
                File instance = folderPath.toPath().resolve(folder).toFile();
                // Stray files in the key folder count as errors and are left in place.
                if (!instance.isDirectory()) {
                    ++deleteErrors;
                    continue;
                }

                deletedSize += FileUtils.sizeOfDirectory(instance);
                FileUtils.forceDelete(instance);
                ++deletedCount;
            }
            catch (IOException ex) {
                ++deleteErrors;
            }
        }

        // The key folder itself is removed only when every instance was deleted cleanly. For
        // instance abcdef plus a stray file x, the result is one deleted, one error, and the
        // folder kept.
        if (deleteErrors == 0) {
            try {
                FileUtils.deleteDirectory(folderPath);
            }
            catch (IOException ex) {
                ++deleteErrors;
            }
        }

        return new DeleteListResult(deletedCount, deletedSize, deleteErrors, getName());
    }

    @Override
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(siteContext, type, id);
        if (!m_data.containsKey(key)) {
            return null;
        }
        Path srcPath = m_data.get(key).m_path;
        if (srcPath == null) {
            return null;
        }
        return srcPath.toString();
    }

    @Override
    protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
        return siteContext.getSiteLuid() + type + id;
    }

    protected String getFileNamePrefix() {
        return "LocalProvider";
    }

    // <summary>
    // Copies the specified file or directory tree
    // </summary>
    // <param name="dataPath">The source path.</param>
    // <param name="destPath">The destination path.</param>
    private static void copy(Path dataPath, Path destPath) throws Exception {
        // For a directory, the walk visits the root first, where relativize gives an empty path,
        // so dataPath maps onto destPath. Each directory is created, empty, before its files are
        // copied in, which rebuilds the tree level by level; destPath must not already exist.
        if (!Files.isDirectory(dataPath)) {
            Files.copy(dataPath, destPath);
        } else {
            // walk the tree and copy source accordingly
            Files.walkFileTree(dataPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                        throws IOException {
                    Path srcSub = dataPath.relativize(dir);
                    Path destSub = destPath.resolve(srcSub);

                    Files.copy(dir, destSub);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                        throws IOException {
                    Path srcSub = dataPath.relativize(file);
                    Path destSub = destPath.resolve(srcSub);
                    Files.copy(file, destSub);

                    return FileVisitResult.CONTINUE;
                }
            });
        }
    }


}
