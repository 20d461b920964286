package com.vallalor.loom.common.io.temp;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

/**
 * A utility that cleans up orphaned temp directories left by prior Loom instances.
 * <p>
 * Orphaned directories are identified by the {@code loom-*} naming pattern created by
 * {@link TempFileProviderV2} and are considered candidates for deletion only if:
 * </p>
 * <ul>
 *   <li>They are not the current instance's temp directory.</li>
 *   <li>They are older than a configured maximum age (in hours).</li>
 * </ul>
 *
 * <p>
 * When the pod is crashed or killed abruptly, (e.g., JVM exits without @PreDestroy), its instance
 * directory remains on disk until the next scavenger run. Most IOExceptions are treated as warnings.
 * </p>
 *
 * <h3>Configuration</h3>
 * <ul>
 *   <li><b>loom.temp.scavenger.max-age-hours</b> - Integer hours; default: 24.</li>
 * </ul>
 */
public class OrphanedTempDirCleaner {
    private static final Logger log = LoggerFactory.getLogger(OrphanedTempDirCleaner.class);// NOPMD
    private final Path rootPath;
    private final Path currentInstancePath;
    /**
     * Zero or negative means use the injected value.
     */
    private final int maxAgeHoursOverride;
    private final Random random = new Random();

    /**
     * Only set when Spring manages the instance. If built with new and no override, it stays 0 and
     * the cutoff becomes the scan time.
     */
    @Value("${loom.temp.scavenger.max-age-hours:24}")
    private int maxAgeHoursInjected; // Spring will inject when used as a bean

    public OrphanedTempDirCleaner(String root, Path currentInstancePath) {
        this(root, currentInstancePath, 0);
    }

    public OrphanedTempDirCleaner(String root, Path currentInstancePath, int maxAgeHoursOverride) {
        this.rootPath = Paths.get(root);
        this.currentInstancePath = currentInstancePath;
        this.maxAgeHoursOverride = maxAgeHoursOverride;
    }

    /**
     * Cleans up orphaned {@code loom-*} directories under {@link #rootPath}.
     * <p>
     * The directory is deleted only if it is not the {@link #currentInstancePath}
     * and has a last-modified time older than {@code maxAgeHours}.
     * </p>
     *
     * <p>
     * Any errors are logged as warnings and do not interrupt the cleanup process.
     * </p>
     */
    @Async("taskExecutor")
    @EventListener(ApplicationReadyEvent.class)
    public void cleanOnStartup() {
        // Runs on "taskExecutor" once the application is ready, so the jitter sleep and deletions
        // do not block startup.
        log.info("OrphanedTempDirCleaner: Starting. rootPath={}, currentInstancePath={}", rootPath, currentInstancePath);
        if (Files.notExists(rootPath)) {
            log.info("OrphanedTempDirCleaner: Root path {} does not exist. Nothing to clean.", rootPath);
            return;
        }

        // Add random start jitter (0 to 30 sec)
        applyJitter();

        final int effectiveMaxAgeHours = maxAgeHoursOverride > 0 ? maxAgeHoursOverride : maxAgeHoursInjected;
        // Example: with 24 hours and a scan at 12:00, anything last modified before 12:00 the
        // previous day qualifies.
        final Instant cutoff = Instant.now().minus(effectiveMaxAgeHours, ChronoUnit.HOURS);
        log.info("OrphanedTempDirCleaner: Scanning {} for loom-* directories older than {} hours (cutoff={})",
                rootPath, effectiveMaxAgeHours, cutoff);
        int deleteCount = 0;
        int skippedCurrent = 0;
        int skippedTooNew = 0;
        long totalBytesDeleted = 0L;

        // The glob matches any entry whose name starts with "loom-", files as well as directories.
        // Try-with-resources closes the stream.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(rootPath, "loom-*")) {
            for (Path dir : stream) {
                // Path.equals is lexical. This skip works only if currentInstancePath was built
                // from the same root form as rootPath.
                if (dir.equals(currentInstancePath)) {// NOSONAR
                    skippedCurrent++;// NOSONAR
                    continue;
                }

                // Uses the directory's own modified time, not the times of files nested inside it.
                if (isOlderThan(dir, cutoff)) {
                    // The size is measured before deletion, because nothing remains to measure
                    // afterwards. An unreadable size counts as 0, so the freed total can be lower
                    // than the real figure.
                    final long dirSize = safeDirectorySize(dir);
                    // Integer division: 1572864 bytes logs as 1MB.
                    log.info("OrphanedTempDirCleaner: Removing orphaned directory {} (size={}MB)", dir, dirSize / (1024 * 1024));
                    // deleteQuietly reports failure by returning false instead of throwing, and
                    // may leave a partly deleted tree.
                    boolean deleted = FileUtils.deleteQuietly(dir.toFile());
                    if (deleted) {// NOSONAR
                        deleteCount++;
                        totalBytesDeleted += dirSize;
                    } else {
                        log.warn("OrphanedTempDirCleaner: Failed to delete directory {}", dir);// NOSONAR
                    }
                } else {
                    skippedTooNew++;  // NOSONAR
                }
            }
            log.info("OrphanedTempDirCleaner complete. deleted={}, freedMB={}, skippedCurrent={}, skippedTooNew={}",
                    deleteCount, totalBytesDeleted / (1024 * 1024), skippedCurrent, skippedTooNew);
        } catch (IOException e) {
            // An error opening or iterating the stream ends the scan. Entries not yet visited stay
            // on disk.
            log.warn("OrphanedTempDirCleaner encountered an error scanning {}: {}",  // NOSONAR
                    rootPath, e.getMessage(), e); // NOSONAR
        }
    }

    void applyJitter() {
        try {
            // nextInt(30_000) gives 0 to 29999 milliseconds.
            Thread.sleep(random.nextInt(30_000)); // 0-30s
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The scan still proceeds after an early wake-up.
            Thread.currentThread().interrupt();
        }
    }

    private long safeDirectorySize(Path dir) {
        try {
            return FileUtils.sizeOfDirectory(dir.toFile());
        } catch (Exception e) {
            log.warn("OrphanedTempDirCleaner: Unable to compute size of {}: {}", dir, e.getMessage());
            return 0L;
        }
    }

    /**
     * Determines whether the last-modified time of a directory is older than the specified cutoff instant.
     *
     * @param path   the directory path to evaluate
     * @param cutoff the instant used as a threshold for comparison
     * @return {@code true} if the directory was last modified before the cutoff time;
     * {@code false} if it is more recent or if an error occurs
     */
    private boolean isOlderThan(Path path, Instant cutoff) {
        try {
            FileTime fileTime = Files.getLastModifiedTime(path);
            return fileTime.toInstant().isBefore(cutoff);
        } catch (IOException e) {
            // An unreadable modified time counts as not old, so the entry is kept and counted as
            // too new.
            return false;
        }
    }
}
