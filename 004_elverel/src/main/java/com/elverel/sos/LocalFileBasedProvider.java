/*
 * Variant of LocalProvider that finishes an injection by moving the source into the stored
 * location instead of copying it. When the key has no location yet, it creates and registers one.
 * It also uses its own temporary root and file name prefix.
 */
package com.elverel.sos;

import com.google.common.base.Throwables;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/**
 * This provider takes the naive strategy of treating Paths as if they
 * were File objects.
 */
public class LocalFileBasedProvider extends LocalProvider {

    public LocalFileBasedProvider() {
        this("localFileBased");
    }

    public LocalFileBasedProvider(String typeName) {
        super(typeName);
    }

    @Override
    protected void onInit() {
        try {
            m_virtualFolderRoot = Files.createTempDirectory("localFileBasedProvider");
        } catch (Exception e) {
            throw new RuntimeException("failed to create virtual folder root");
        }
    }

    @Override
    public boolean isFileBased() { return true; }

    /**
     * Moves the injected content into the stored location, creating one if none exists yet.
     */
    @Override
    protected PathVisitResult onFinishInjection(ISosSiteContext siteContext, String type, String id, File src) {
        // When hasContent reports nothing, nothing is stored and a zero result for src is
        // returned.
        if (!hasContent(src)) {
            return new PathVisitResult(src.toPath(), 0, 0, 0);
        }
        String key = resolve(type, id);
        Path present = m_data.get(key);
        if (present == null) {
            // The new path matches the kind of src, folder or file.
            present = createTemporaryPath(src.isDirectory(), getFileNamePrefix());
            m_data.put(key, present);
        }
        try {
            // FileUtils.moveDirectory and moveFile throw if the destination already exists; any
            // failure is rethrown unchecked.
            move(src, present);
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }
        // Scans the stored location because src no longer exists after the move.
        return SosUtils.scanPath(present);
    }

    @Override
    protected String getFileNamePrefix() {
        return "localFileBasedProvider";
    }

    private static void move(File src, Path destPath) throws Exception {
        if (src.isDirectory()) {
            FileUtils.moveDirectory(src, destPath.toFile());
        } else {
            FileUtils.moveFile(src, destPath.toFile());
        }
    }
}
