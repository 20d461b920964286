/*
 * Keeps items as temporary files or folders on local disk; the inherited m_data map holds the
 * stored path for each key that resolve builds from type and id. onInject creates and registers
 * that path, the caller fills the returned location, and onFinishInjection copies content into it;
 * onDownload later copies it out. Virtual folders are assembled under a temporary root by
 * hard-linking or copying listed files, and are removed per type and id with counts of what was
 * deleted.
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

public class LocalProvider extends AbstractProvider {

    /**
     * Package-visible so LocalFileBasedProvider can assign its own root in onInit; null before
     * onInit runs.
     */
    Path m_virtualFolderRoot;

    public LocalProvider () {
        this("local");
    }

    public LocalProvider (String typeName) {
        super(typeName);
    }

    @Override
    protected void onInit() {
        try {
            m_virtualFolderRoot = Files.createTempDirectory("localProvider");
        }
        catch (Exception e) {
            throw new RuntimeException("failed to create virtual folder root");
        }
    }

    @Override
    protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
        File data = get(siteContext, type, id);
        // An unknown item returns null and writes nothing.
        if (data == null) {
            return null;
        }
        Path destPath = dest.toPath();
        Path dataPath = data.toPath();

        try {
            Files.createDirectories(destPath.getParent());
            // Files.copy without options fails when dest already exists; any failure is rethrown
            // unchecked.
            copy(dataPath, destPath);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
    }

    @Override
    protected File onGet(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(type, id);
        Path srcPath = m_data.get(key);
        if (srcPath == null) {
            return null;
        }

        return srcPath.toFile();
    }

    @Override
    protected File onInject(ISosSiteContext siteContext, String type, String id, boolean shouldBeFolder) {
        String key = resolve(type, id);
        // A duplicate key is refused with IllegalArgumentException before any path is created.
        if (m_data.containsKey(key))
            throw new IllegalArgumentException(type+"/"+id+" already exists");

        Path tempDir = createTemporaryPath(shouldBeFolder, getFileNamePrefix());
        m_data.put(key, tempDir);

        return tempDir.toFile();
    }

    @Override
    protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean shouldBeFolder) {
        // Unlike onInject, this path is not recorded in m_data.
        Path tempDir = createTemporaryPath(shouldBeFolder, getFileNamePrefix());
        return tempDir.toFile();
    }

    @Override
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        if (!hasContent(src)) {
            return new PathVisitResult(src.toPath(), 0, 0, 0);
        }

        String key = resolve(type, id);
        // Relies on onInject having registered the key; the content is copied, so src remains and
        // is what gets scanned.
        Path present = m_data.get(key);

        try {
            copy(src.toPath(), present);
        }
        catch (Exception ex) {
            throw Throwables.propagate(ex);
        }
        return SosUtils.scanPath(src.toPath());
    }

    @Override
    protected void onBuildVirtualFolder(File location, Map<Path,File> fileList, boolean useLinks) {
        try {
            if (!location.exists()) {
                Files.createDirectories(location.toPath());
            }

            for (Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
                // Each map key is a path relative to location and each value the source file;
                // parent folders are created first so nested keys work.
                final Path path = location.toPath().resolve(fileEntry.getKey()).getParent();
                Files.createDirectories(path);
                if (useLinks) {
                    // Files.createLink makes a hard link at the resolved path to the source file,
                    // so both must be on one file store, and an existing target fails the call.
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
        // Each call picks a fresh six-letter subfolder under root/type/id, so every instance for
        // an item sits under one folder that onDeleteVirtualFolder clears.
        return m_virtualFolderRoot.resolve(type).resolve(id).resolve(RandomStringUtils.randomAlphabetic(6)).toFile();
    }

    @Override
    protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
        File folderPath = m_virtualFolderRoot.resolve(type).resolve(id).toFile();
        // A missing, non-directory or empty folder reports zero deletions.
        if (!folderPath.exists() || !folderPath.isDirectory() || folderPath.list().length == 0) {
            return new DeleteListResult(0, 0, 0, getName());
        }

        String[] virtualFolderList = folderPath.list();
        int deletedCount = 0;
        int deletedSize = 0;
        int deleteErrors = 0;
        for (String folder : virtualFolderList) {
            try {

                File instance = folderPath.toPath().resolve(folder).toFile();

                // Plain files are counted as errors and left in place.
                if (!instance.isDirectory()) {
                    ++deleteErrors;
                    continue;
                }

                // Size is measured before forceDelete removes the instance.
                deletedSize += FileUtils.sizeOfDirectory(instance);

                FileUtils.forceDelete(instance);
                ++deletedCount;
            } catch (IOException ex) {
                ++deleteErrors;
            }
        }

        // The type/id folder goes only when every instance was deleted: three entries with one
        // plain file give 2 deleted and 1 error, and the folder stays.
        if (deleteErrors == 0) {
            try {
                FileUtils.deleteDirectory(folderPath);
            } catch (IOException ex) {
                ++deleteErrors;
            }
        }

        return new DeleteListResult(deletedCount, deletedSize, deleteErrors, getName());
    }

    @Override
    protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
        String key = resolve(type, id);
        Path srcPath = m_data.get(key);
        // Null when no item is stored for the key.
        if (srcPath == null) {
            return null;
        }

        return srcPath.toString();
    }

    protected String getFileNamePrefix() {
        return "LocalProvider";
    }

    private static void copy(Path dataPath, Path destPath) throws Exception {
        // A single file is copied directly; a folder is walked so its structure is recreated.
        if (!Files.isDirectory(dataPath)) {
            Files.copy(dataPath, destPath);
        }
        else {
            Files.walkFileTree(dataPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                    // Files.copy on a directory creates an empty one, and pre-visit order makes
                    // parents exist before their files; the root maps to destPath itself, so
                    // destPath must not exist yet.
                    Path srcSub = dataPath.relativize(dir);
                    Path destSub = destPath.resolve(srcSub);
                    Files.copy(dir, destSub);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Path srcSub = dataPath.relativize(file);
                    Path destSub = destPath.resolve(srcSub);
                    // An existing target makes Files.copy throw, ending the walk.
                    Files.copy(file, destSub);
                    return FileVisitResult.CONTINUE;
                }

            });
        }
    }
}
