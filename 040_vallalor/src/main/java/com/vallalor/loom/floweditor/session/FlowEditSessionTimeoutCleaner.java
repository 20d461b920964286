/*
 * Runs a background reaper on one daemon thread. After each fixed delay it first removes sessions
 * idle past the expiry period, then cleans up ended ones. Subclasses change how expired sessions
 * are found and how ended ones are deleted. The base scans the whole store in batches and deletes
 * nothing.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.FlowEditSession;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ends idle flow edit sessions: every reaper period, each active session whose last access is
 * older than the expiry period is removed as timed out (its query session, caches, files and
 * store entry go). Stores that keep ended sessions have them deleted after the cleanup period.
 */
public class FlowEditSessionTimeoutCleaner {
  private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionTimeoutCleaner.class);

  protected final FlowEditSessionService flowEditSessionService;
  protected final FlowEditSessionStore flowEditSessionStore;
  private final long reaperScheduleInSeconds;
  private final long expirePeriodInSeconds;
  protected final long cleanupPeriodInSeconds;
  /**
   * Created in start and shut down in stop; it stays null until start runs.
   */
  private ScheduledExecutorService scheduler;

  public FlowEditSessionTimeoutCleaner(
      FlowEditSessionService flowEditSessionService,
      FlowEditSessionStore flowEditSessionStore,
      long reaperScheduleInSeconds,
      long expirePeriodInSeconds,
      long cleanupPeriodInSeconds) {
    this.flowEditSessionService = flowEditSessionService;
    this.flowEditSessionStore = flowEditSessionStore;
    this.reaperScheduleInSeconds = reaperScheduleInSeconds;
    this.expirePeriodInSeconds = expirePeriodInSeconds;
    this.cleanupPeriodInSeconds = cleanupPeriodInSeconds;
  }

  @PostConstruct
  public void start() {
    scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "flow-edit-session-reaper");
      // A daemon thread, so the reaper never keeps the JVM from exiting.
      thread.setDaemon(true);
      return thread;
    });
    // A fixed delay counts from the end of one run, so with a single thread the runs never
    // overlap. The first run waits one full period.
    scheduler.scheduleWithFixedDelay(this::runQuietly, reaperScheduleInSeconds, reaperScheduleInSeconds, TimeUnit.SECONDS);
  }

  @PreDestroy
  public void stop() {
    if (scheduler != null) {
      // shutdownNow also interrupts a run that is in progress.
      scheduler.shutdownNow();
    }
  }

  private void runQuietly() {
    // Every exception is caught and logged here, because a periodic task that throws is never run
    // again by the executor.
    try {
      removeExpiredSessions();
      cleanUpEndedSessions();
    } catch (Exception e) {
      LOGGER.error("Flow edit session reaper run failed", e);
    }
  }

  /** Removes the sessions idle for longer than the expiry period; returns how many. */
  public int removeExpiredSessions() {
    List<FlowEditSession> expired = getExpiredSessions(
        new Timestamp(System.currentTimeMillis() - expirePeriodInSeconds * 1000L));
    for (FlowEditSession session : expired) {
      LOGGER.info("Flow edit session {} of draft {} timed out", session.getSessionId(), session.getDraftId());
      flowEditSessionService.removeSession(session, false);
    }
    return expired.size();
  }

  /** The active sessions last accessed before the cut-off, read batch by batch from the store. */
  protected List<FlowEditSession> getExpiredSessions(Timestamp cutOffTime) {
    List<FlowEditSession> expired = new ArrayList<>();
    // The store returns the next cursor with each batch. A cursor of 0 both starts the scan and,
    // when returned, ends it, which is why the loop is a do-while.
    Integer cursor = 0;
    do {
      ImmutablePair<Integer, List<FlowEditSession>> batch = flowEditSessionStore.getBatch(cursor);
      for (FlowEditSession session : batch.right) {
        // A session with no state counts as active. A session with no last access time never
        // expires here.
        boolean active = session.getState() == null || session.getState() == FlowEditSession.State.ACTIVE;
        if (active && session.getLastAccessTime() != null && session.getLastAccessTime().before(cutOffTime)) {
          expired.add(session);
        }
      }
      cursor = batch.left;
    } while (cursor != 0);
    return expired;
  }

  /** Deletes ended sessions the store keeps; this store keeps none. */
  protected void cleanUpEndedSessions() {
  }
}
