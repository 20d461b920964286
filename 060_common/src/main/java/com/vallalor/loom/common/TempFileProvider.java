/*
 * One process-wide provider is current at a time: getInstance returns whatever setInstance last
 * stored, starting with the local one, while createTempDir always uses the local root. Folders are
 * made when first needed, so the next getTempDir recreates a root that shutdown deleted. Subfolder
 * names are checked so that they stay inside the root.
 */
package com.vallalor.loom.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Hands out the program's temporary files and folders, all under one root folder. The local
 * instance roots them in a new folder of the system temp dir; a request may swap in another root
 * (a session's virtual folder) with {@link #setInstance}.
 */
public class TempFileProvider {
    /**
     * Made at class load; if the temp folder cannot be created, the UncheckedIOException makes the
     * class's initialisation fail.
     */
    private static final TempFileProvider LOCAL_INSTANCE = new TempFileProvider(newTempRoot());
    /**
     * Volatile so that a provider set on one thread is seen by all others; the setting is global,
     * not per thread.
     */
    private static volatile TempFileProvider instance = LOCAL_INSTANCE;

    private final Path root;

    public TempFileProvider(Path root) {
        this.root = root;
    }

    private static Path newTempRoot() {
        try {
            return Files.createTempDirectory("loom-temp");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static TempFileProvider getInstance() {
        return instance;
    }

    public static TempFileProvider getLocalInstance() {
        return LOCAL_INSTANCE;
    }

    public static void setInstance(TempFileProvider provider) {
        instance = provider;
    }

    /** A new empty folder under the local instance's root. */
    public static File createTempDir() {
        try {
            return Files.createTempDirectory(LOCAL_INSTANCE.getTempDir(), "dir").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path getTempDir() {
        try {
            return Files.createDirectories(root);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folder {@code name} under the root, made when missing. */
    public Path getSubDir(String name) throws IOException {
        Path dir = root.resolve(name).normalize();
        // Refuses names that leave the root once normalised, such as ../other or an absolute path
        // elsewhere. A name of . resolves to the root itself and is allowed.
        if (!dir.startsWith(root)) {
            throw new IOException("Not a sub folder name: " + name);
        }
        return Files.createDirectories(dir);
    }

    public void removeSubDir(String name) throws IOException {
        Path dir = root.resolve(name).normalize();
        // The equality test keeps an empty or . name from deleting the whole root; names outside
        // the root are ignored without error.
        if (dir.startsWith(root) && !dir.equals(root)) {
            deleteTree(dir);
        }
    }

    public Path getTempFile(String prefix, String suffix) throws IOException {
        return Files.createTempFile(getTempDir(), prefix, suffix);
    }

    public Path getTempFile(String subDir, String prefix, String suffix) throws IOException {
        return Files.createTempFile(getSubDir(subDir), prefix, suffix);
    }

    /** Deletes the root with all it holds. */
    public void shutdown() {
        try {
            deleteTree(root);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse order puts every path ahead of its parent, so files and subfolders are
            // deleted before the folder that holds them.
            for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.deleteIfExists(p);
            }
        }
    }
}
