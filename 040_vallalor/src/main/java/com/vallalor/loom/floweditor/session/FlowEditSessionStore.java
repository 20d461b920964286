/*
 * Defines the contract for storing flow edit sessions keyed by their draft and workgroup session
 * ids. It also provides static helpers that build that key and warn when a reaped or expired
 * session is being updated. Implementations handle insert, update, removal, lookup and batch
 * listing. The three default methods throw NotImplementedException unless an implementation
 * overrides them.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;

public interface FlowEditSessionStore {
  public static final Integer BATCH_SIZE = 100;

  FlowEditSession insert(FlowEditSession flowEditSession);

  boolean isReapNecessary(int userId, String siteLuid);

  void update(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException;

  void updateSession(String oldSessionId, FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException;

  void reap(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException;

  void timeout(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException;

  /**
   * Declares separate checked exceptions for a missing key, a reaped session and a timed-out
   * session, so callers can handle the three cases differently.
   */
  FlowEditSession get(String draftId, String wgSessionId, String siteLuid) throws FlowEditSessionNotFoundByStorageKeyException, FlowEditSessionReapedStorageKeyException, FlowEditSessionTimeoutStorageKeyException;

  List<FlowEditSession> getAll();

  FlowEditSession getReapCandidate(int userId, String siteLuid);

  ImmutablePair<Integer, List<FlowEditSession>> getBatch(Integer cursor);

  static String deriveStorageKey(FlowEditSession flowEditSession) {
    return deriveStorageKey(flowEditSession.getDraftId(), flowEditSession.getWorkgroupSessionId());
  }

  /**
   * The key is the plain concatenation of the two ids, so draft "d1" with workgroup session "w9"
   * gives "d1w9". The site id never enters the key.
   */
  static String deriveStorageKey(String draftId, String workgroupSessionid) {
    return draftId + workgroupSessionid;
  }

  /**
   * Warns only when the session and its state are both non-null and the state is REAPED or
   * EXPIRED. It never throws, so the caller's update carries on after logging.
   */
  static void logIfUpdatingNonActiveSession(FlowEditSession flowEditSession, String methodName, Logger logger) {
    if (flowEditSession != null && flowEditSession.getState() != null && (flowEditSession.getState() == FlowEditSession.State.REAPED || flowEditSession.getState() == FlowEditSession.State.EXPIRED)) {
      logger.warn("Updating an expired or reaped session. Method: {}; State: {}; Session ID: {}; Draft ID: {}; WG Session ID: {}", methodName, flowEditSession.getState(), flowEditSession.getSessionId(), flowEditSession.getDraftId(), flowEditSession.getWorkgroupSessionId());
    }
  }

  default List<FlowEditSession> updateAndGetExpiredSessions(Timestamp cutOffTime) {
    throw new NotImplementedException("updateAndGetExpiredSessions method not implemented");
  }

  default int deleteExpiredAndReapedSessions(Timestamp cutOffTime) {
    throw new NotImplementedException("deleteExpiredAndReapedSessions method not implemented");
  }

  default Map<Integer, Integer> getActiveSessionCountByUserId() {
    throw new NotImplementedException("getActiveSessionCountByUserId method not implemented");
  }
}
