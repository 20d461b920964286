/*
 * Replaces the base reaper's store scan with two database statements: one marks and returns the
 * idle sessions, and one deletes old ended rows.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.FlowEditSession;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The reaper over PostgreSQL: the database marks the idle sessions expired and returns them in
 * one statement, and deletes expired and reaped rows older than the cleanup period.
 */
public class FlowEditSessionTimeoutCleanerPostgres extends FlowEditSessionTimeoutCleaner {
  private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionTimeoutCleanerPostgres.class);

  public FlowEditSessionTimeoutCleanerPostgres(
      FlowEditSessionService flowEditSessionService,
      FlowEditSessionStore flowEditSessionStore,
      long reaperScheduleInSeconds,
      long expirePeriodInSeconds,
      long cleanupPeriodInSeconds) {
    super(flowEditSessionService, flowEditSessionStore, reaperScheduleInSeconds, expirePeriodInSeconds,
        cleanupPeriodInSeconds);
  }

  @Override
  protected List<FlowEditSession> getExpiredSessions(Timestamp cutOffTime) {
    // The active-state and last-access checks of the base class are left to the store here. The
    // store also changes the state, so every session returned is already marked expired.
    return flowEditSessionStore.updateAndGetExpiredSessions(cutOffTime);
  }

  @Override
  protected void cleanUpEndedSessions() {
    int deleted = flowEditSessionStore.deleteExpiredAndReapedSessions(
        new Timestamp(System.currentTimeMillis() - cleanupPeriodInSeconds * 1000L));
    LOGGER.info("Deleted {} expired or reaped flow edit sessions", deleted);
  }
}
