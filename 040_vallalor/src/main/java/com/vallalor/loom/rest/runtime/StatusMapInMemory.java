/*
 * Keeps flow statuses in memory keyed by flow UUID, with a second map holding the time each status
 * was first stored or last read. A daemon timer runs the inner checker every tenth of the stale
 * time. The checker evicts entries that were not accessed within the stale time and whose latest
 * status is not running, then logs disk and memory figures. Etag-guarded writes and in-place
 * status updates go through the synchronized put and updateStatus, while get only refreshes the
 * access time. Tests can block on waitForStaleCheck until a checker run completes.
 */
package com.vallalor.loom.rest.runtime;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.sun.management.OperatingSystemMXBean;
import com.vallalor.loom.rest.api.Status;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusMapInMemory implements StatusMap {

    /**
     * Ten minutes in milliseconds, used when the constructor gets zero or a negative value.
     */
    private static final long DEFAULT_STALE_TIME = 600000L;

    private ConcurrentMap<UUID, FlowStatus> statusMap = new ConcurrentHashMap<>();
    /**
     * Last-access time in epoch milliseconds per flow; the checker only evicts flows that have an
     * entry here.
     */
    private ConcurrentMap<UUID, Long> statusLastAccessTimeMap = new ConcurrentHashMap<>();
    private final long staleTime;
    private final StaleChecker staleChecker = new StaleChecker();
    /**
     * Runs as a daemon thread, so a pending check never keeps the JVM alive.
     */
    private final Timer staleCheckTimer = new Timer("LocalStatusService.staleCheckTimer", true);
    private static Logger logger = LoggerFactory.getLogger(StatusMapInMemory.class);

    public StatusMapInMemory(long newStaleTime) {
        staleTime = newStaleTime > 0 ? newStaleTime : DEFAULT_STALE_TIME;
        // The first delay and the period are both a tenth of staleTime; with the 600000 ms
        // default, checks run every 60000 ms.
        staleCheckTimer.schedule(staleChecker, staleTime / 10, staleTime / 10);
    }

    @Override
    public FlowStatus get(UUID flowUuid) {
        FlowStatus status = statusMap.get(flowUuid);
        if (status != null) {
            // A read counts as access and postpones eviction; a miss records no time, so no time
            // entry exists without a status.
            statusLastAccessTimeMap.put(flowUuid, System.currentTimeMillis());
        }
        return status;
    }

    @Override
    public synchronized boolean put(UUID flowUuid, FlowStatus status, UUID currentEtag) {
        FlowStatus existing = statusMap.get(flowUuid);
        if (existing != null && existing.etag != null && !currentEtag.equals(existing.etag)) {
            return false;
        }
        statusMap.put(flowUuid, status);
        statusLastAccessTimeMap.putIfAbsent(flowUuid, System.currentTimeMillis());
        return true;
    }

    @Override
    public void remove(UUID flowUuid) {
        statusMap.remove(flowUuid);
        statusLastAccessTimeMap.remove(flowUuid);
    }

    @Override
    public int size() {
        return statusMap.size();
    }

    @Override
    public synchronized void updateStatus(UUID flowUuid, Status newStatus) {
        FlowStatus flowStatus = statusMap.get(flowUuid);
        if (flowStatus != null) {
            statusMap.put(flowUuid, new FlowStatus.Builder(flowStatus).setLatestStatus(newStatus).build());
        }
    }

    @Override
    @VisibleForTesting
    public ImmutableMap<UUID, Status> getAllStatus() {
        // Returns a snapshot of each flow's latest status, not a live view.
        return ImmutableMap.copyOf(Maps.transformValues(statusMap, it -> it.latestStatus));
    }

    @Override
    @VisibleForTesting
    public void clear() {
        statusMap.clear();
        statusLastAccessTimeMap.clear();
    }

    @VisibleForTesting
    public boolean waitForStaleCheck(long millisToWait) throws InterruptedException {
        final long currentCount = staleChecker.getRunCount();
        synchronized (staleChecker) {
            staleChecker.wait(millisToWait);
        }
        final long newCount = staleChecker.getRunCount();
        return currentCount != newCount;
    }

    /**
     * Divides byte counts by 1048576 (2^20) to get MB; the free percentage is free*100/total, e.g.
     * 2 GiB free of 8 GiB gives 25.00.
     */
    private void printSystemStatus() {
        logger.info("Checking disk space on each drive root:");
        File[] roots = File.listRoots();
        for (File root : roots) {
            logger.info(String.format(
                "Under drive root %s, total space is %.02f MB, free space is %.02f MB.",
                root,
                root.getTotalSpace() / 1048576.0,
                root.getFreeSpace() / 1048576.0)); // bytes to MB
        }

        logger.info("Checking memory status:");
        OperatingSystemMXBean osBean = ManagementFactory.getPlatformMXBean(
            OperatingSystemMXBean.class);
        logger.info(String.format(
            "The free memory in system is %.02f Mega bytes, the percentage of free memory in total memory is %.02f percent.",
            osBean.getFreePhysicalMemorySize() / 1048576.0, // bytes to MB
            osBean.getFreePhysicalMemorySize() * 100.0 / osBean.getTotalPhysicalMemorySize()
        ));
    }

    /**
     * Checks for stale statuses and removes them.
     */
    private final class StaleChecker extends TimerTask {

        private AtomicLong runCount = new AtomicLong(0);

        @Override
        public void run() {
            // Entries last accessed strictly before this cut-off are older than staleTime; e.g.
            // now=1000000 and staleTime=600000 give a cut-off of 400000.
            final long timeoutPeriod = System.currentTimeMillis() - staleTime;
            // Taken before eviction so the log line can report the difference.
            final int resultMapSize = statusMap.size();
            // the following removes all non-running statuses not accessed within staleTime
            Collections2
                .filter(
                    statusMap.entrySet(),
                    stringFlowStatusEntry ->
                    {
                        Long lastAccessTime = statusLastAccessTimeMap.get(stringFlowStatusEntry.getKey());
                        return lastAccessTime != null && lastAccessTime < timeoutPeriod &&
                            (!stringFlowStatusEntry.getValue().latestStatus.runningStatus.isRunning());
                    }
                )
                .forEach(uuidFlowStatusEntry ->
                {
                    // The filtered collection is a live view over the entry set; removing during
                    // iteration is tolerated because ConcurrentHashMap iterators are weakly
                    // consistent.
                    statusMap.remove(uuidFlowStatusEntry.getKey());
                    statusLastAccessTimeMap.remove(uuidFlowStatusEntry.getKey());
                });
            logger.info("StaleChecker running. It removed {} statuses.", resultMapSize - statusMap.size());
            printSystemStatus();
            // Incrementing and notifying under the monitor that waitForStaleCheck waits on wakes
            // any waiter after eviction and logging are done.
            synchronized (this) {
                runCount.incrementAndGet();
                this.notifyAll();
            }
        }

        long getRunCount() {
            return runCount.get();
        }
    }
}
