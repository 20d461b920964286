/*
 * Samples heap use on a daemon thread. start runs after construction and schedules check every ten
 * seconds, after a first ten-second wait; stop runs before destruction and shuts the scheduler
 * down. Each check expresses used heap as a percentage of the maximum. At or above the threshold
 * it logs a warning, optionally logs non-heap usage, and writes at most one heap dump for the life
 * of the service.
 */
package com.vallalor.loom.rest.impl;

import com.sun.management.HotSpotDiagnosticMXBean;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the heap (maestro.memory_monitor.*): every few seconds it compares the heap in use with
 * the maximum, and when the share passes the threshold it logs the heap and, when enabled, the
 * non-heap (native) memory, and writes one heap dump into the temp folder.
 */
public class MemoryMonitorService {
  private static final Logger logger = LoggerFactory.getLogger(MemoryMonitorService.class);
  private static final long CHECK_INTERVAL_SECONDS = 10;

  private final boolean enableHeapDumpCollection;
  private final boolean enableNativeMemoryCollection;
  private final float memoryThresholdPercent;
  private ScheduledExecutorService scheduler;
  private boolean heapDumped;

  public MemoryMonitorService(boolean enableHeapDumpCollection, boolean enableNativeMemoryCollection,
      float memoryThresholdPercent) {
    this.enableHeapDumpCollection = enableHeapDumpCollection;
    this.enableNativeMemoryCollection = enableNativeMemoryCollection;
    this.memoryThresholdPercent = memoryThresholdPercent;
  }

  @PostConstruct
  public void start() {
    scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
      Thread thread = new Thread(runnable, "MemoryMonitor");
      thread.setDaemon(true);
      return thread;
    });
    scheduler.scheduleAtFixedRate(this::check, CHECK_INTERVAL_SECONDS, CHECK_INTERVAL_SECONDS, TimeUnit.SECONDS);
  }

  @PreDestroy
  public void stop() {
    if (scheduler != null) {
      scheduler.shutdownNow();
    }
  }

  synchronized void check() {
    MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
    // When getMax gives no positive maximum, the committed size is used instead, so the percentage
    // is of the heap currently reserved.
    long max = heap.getMax() > 0 ? heap.getMax() : heap.getCommitted();
    // Example: 900 MB used of a 1000 MB maximum gives 90.0, which passes a threshold of 85 but not
    // one of 95.
    float usedPercent = 100f * heap.getUsed() / max;
    if (usedPercent < memoryThresholdPercent) {
      return;
    }
    logger.warn("Heap use {}% is above {}%: {} of {} bytes", usedPercent, memoryThresholdPercent, heap.getUsed(), max);
    if (enableNativeMemoryCollection) {
      logger.warn("Non-heap memory: {}", ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage());
    }
    if (enableHeapDumpCollection && !heapDumped) {
      // Set before dumping, so a failed dump is not retried on later checks and repeated overruns
      // write only one file.
      heapDumped = true;
      try {
        Path dump = Files.createTempDirectory("loom-heap").resolve("heap.hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.toString(), true);
        logger.warn("Heap dump written to {}", dump);
      } catch (Exception e) {
        logger.error("Heap dump failed", e);
      }
    }
  }
}
