/*
 * Creates one folder per running instance, named loom- plus a random UUID, under the configured
 * root or the JVM temp folder, and hands out one subfolder per edit session below it, built from
 * the session's site id and session id. getTempDirForSession creates folders on demand,
 * removeTempDirForSession deletes a single session folder, and shutdown deletes the whole instance
 * folder when the context is destroyed. Both removal methods log failures as warnings instead of
 * throwing. Each id is rewritten before it is joined into a path, so it cannot add an extra folder
 * level.
 */
package com.vallalor.loom.common.io.temp;

import com.vallalor.loom.common.FlowEditSession;

import jakarta.annotation.PreDestroy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;

/**
 * Layout:
 *
 *   [root]/
 *     loom-[uuid]/
 *       <siteIdOrUnderscore>/
 *         temp/
 *           <sessionId>/
 *             <embeddeddatabaseFolders...>
 *
 *
 * Lifecycle:
 * - {@link #shutdown()} removes the instance directory when Spring context is destroyed.
 * - {@link #removeTempDirForSession(FlowEditSession)} removes per-session folder.
 *
 */
public class TempFileProviderV2 {
    private static final Logger log = LoggerFactory.getLogger(TempFileProviderV2.class); // NOPMD

    private final Path tempStorageRoot;

    public TempFileProviderV2(String configuredRoot) {
        // A null or blank root, for example "  ", falls back to the java.io.tmpdir system
        // property.
        Path baseRoot = (configuredRoot != null && !configuredRoot.isBlank())
            ? Paths.get(configuredRoot)
            : Paths.get(System.getProperty("java.io.tmpdir"));
        // Nothing is created on disk here; the folder first appears when getTempDirForSession is
        // called.
        this.tempStorageRoot = baseRoot.resolve("loom-" + UUID.randomUUID());
        log.info("TempFileProviderV2 initialized. Instance directory: {}", tempStorageRoot);
    }

    public Path getTempDirRoot() {
        return tempStorageRoot;
    }

    public Path getTempDirForSession(FlowEditSession session) throws IOException {
        ensureInstanceDirExists();
        Path sessionPath = resolveSessionPath(session);
        // This also creates the site and "temp" levels, and returns the path if it already exists.
        return Files.createDirectories(sessionPath);
    }

    @Async
    public void removeTempDirForSession(FlowEditSession session) {
        if (session == null) {
            log.warn("removeTempDirForSession called with null session. Temp directory will not be cleaned.");
            return;
        }

        Path sessionPath = resolveSessionPath(session);
        long directorySize;

        try {
            // A missing folder is a no-op, so a second call for the same session logs nothing.
            if (Files.exists(sessionPath)) {
                directorySize = FileUtils.sizeOfDirectory(sessionPath.toFile());
                log.info("Async cleanup started for session: {}, size={} bytes", sessionPath, directorySize);

                // The list only feeds the debug log below; the deletion does not use it.
                Collection<File> filesToDelete = FileUtils.listFiles(sessionPath.toFile(), null, true);// NOPMD
                log.debug("Files to delete under {}: {}", sessionPath, filesToDelete);// NOPMD

                FileUtils.deleteDirectory(sessionPath.toFile());// NOPMD
                log.info("Async cleanup completed for session: {}", sessionPath);
            }
        } catch (IOException e) {
            log.warn("Failed to clean up session directory async: {}. Path: {}", e.getMessage(), sessionPath); // NOSONAR
        }
    }

    @PreDestroy
    public void shutdown() {
        try {
            if (Files.exists(tempStorageRoot)) {
                log.info("Removing instance temp directory {}", tempStorageRoot);
                FileUtils.deleteDirectory(tempStorageRoot.toFile());
            }
        } catch (IOException e) {
            log.warn("Failed to delete instance temp directory {}: {}", tempStorageRoot, e.getMessage()); // NOSONAR
        }
    }

    private Path resolveSessionPath(FlowEditSession session) {
        // With a null session both segments become "_", giving [root]/_/temp/_.
        final String siteLuid = session != null ? safePathSegment(session.getSiteLuid()) : "_";
        final String sessionId = session != null ? safePathSegment(session.getSessionId()) : "_";
        return tempStorageRoot
            .resolve(siteLuid)
            .resolve("temp")
            .resolve(sessionId);
    }

    private void ensureInstanceDirExists() throws IOException {
        if (Files.notExists(tempStorageRoot)) {
            Files.createDirectories(tempStorageRoot);
        }
    }

    private String  safePathSegment(String raw) {
        if (raw == null || raw.isBlank()) {
            return "_";
        }
        // Each of \ / : * ? " < > | becomes "_", so "a/b:c" gives "a_b_c"; ".." then becomes "__",
        // while "a..b" is left unchanged.
        String cleaned = raw.replaceAll("[\\\\/:*?\"<>|]", "_");
        // A segment made only of dots would refer to the current or parent folder.
        return cleaned.matches("\\.+") ? cleaned.replace('.', '_') : cleaned;
    }
}
