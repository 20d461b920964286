/*
 * Keeps flow edit sessions in a concurrent map, keyed by the concatenated draft and workgroup
 * session ids. Insert adds a session only when its key is free, and update requires the key to
 * exist already. Reap and timeout both delete the entry. Get looks up the key and, behind a
 * feature flag, rejects sessions whose state is EXPIRED or REAPED. Map access is serialized by
 * locking on the map, and several methods also lock the store instance. No reap is ever reported
 * as necessary, and no reap candidate is returned.
 */
package com.vallalor.loom.floweditor.session;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionReapedStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionTimeoutStorageKeyException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowEditSessionStoreInMemory implements FlowEditSessionStore {
  private static final Logger LOGGER = LoggerFactory.getLogger(FlowEditSessionStoreInMemory.class);

  private final Map<String, FlowEditSession> sessionMap = new ConcurrentHashMap();

  /**
   * putIfAbsent keeps the first session stored under a key. A second insert with the same draft
   * and workgroup ids leaves the map unchanged but still returns the argument it was given.
   */
  public FlowEditSession insert(FlowEditSession flowEditSession) {
    String storageKey = FlowEditSessionStore.deriveStorageKey(flowEditSession);
    synchronized (sessionMap) {
      sessionMap.putIfAbsent(storageKey, flowEditSession);
    }
    return flowEditSession;
  }

  public boolean isReapNecessary(int userId, String siteIdentifier) {
    return false;
  }

  /**
   * Replaces the stored session only when its key is already present; otherwise it throws NotFound
   * with the session id, so update never creates an entry. The check and the put share one block
   * locked on the map, so reap cannot remove the key between them.
   */
  public synchronized void update(FlowEditSession flowEditSession)
  throws FlowEditSessionNotFoundException{
    String storageKey = FlowEditSessionStore.deriveStorageKey(flowEditSession);
    FlowEditSessionStore.logIfUpdatingNonActiveSession(flowEditSession, "update", LOGGER);
    synchronized (sessionMap) {
      if (sessionMap.get(storageKey) == null) {
        throw new FlowEditSessionNotFoundException(
            new ServerStatusInfo(new TableauErrorCode(-203510362), TableauErrorSource.Client,TableauStatusCode.NOT_FOUND),
            flowEditSession.getSessionId());
      }
      sessionMap.put(storageKey, flowEditSession);
    }
  }

  /**
   * The old session id plays no part. The entry replaced is the one keyed by the new session's
   * draft and workgroup ids.
   */
  public void updateSession(String oldSessionId, FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {
    FlowEditSessionStore.logIfUpdatingNonActiveSession(flowEditSession, "updateSession", LOGGER);
    update(flowEditSession);
  }

  public synchronized void reap(FlowEditSession flowEditSession) throws FlowEditSessionNotFoundException {
    String storageKey = FlowEditSessionStore.deriveStorageKey(flowEditSession);
    synchronized (sessionMap) {
      if (sessionMap.get(storageKey) == null) {
        throw new FlowEditSessionNotFoundException(
            new ServerStatusInfo(new TableauErrorCode(1782748636), TableauErrorSource.Client,TableauStatusCode.NOT_FOUND),
            flowEditSession.getSessionId());
      }
      sessionMap.remove(storageKey);
    }
  }

  /**
   * Timing out is handled the same way as reaping: the entry is removed, and the session's state
   * is not set here.
   */
  public synchronized void timeout(FlowEditSession flowEditSession)
  throws FlowEditSessionNotFoundException{
    reap(flowEditSession);
  }

  public FlowEditSession getReapCandidate(int userId, String siteIdentifier)  {
    return null;
  }

  /**
   * Ignores the start index and returns cursor 0 with every stored session in one list.
   */
  public ImmutablePair<Integer, List<FlowEditSession>> getBatch(Integer startIndex) {
    return new ImmutablePair(Integer.valueOf(0), getAll());
  }

  public FlowEditSession get(String draftId, String workgroupSessionId, String siteIdentifier)
  throws FlowEditSessionNotFoundByStorageKeyException, FlowEditSessionReapedStorageKeyException, FlowEditSessionTimeoutStorageKeyException {
    String storageKey = FlowEditSessionStore.deriveStorageKey(draftId, workgroupSessionId);
    FlowEditSession session;
    synchronized (sessionMap) {
      session = sessionMap.get(storageKey);
      if (session == null) {
        throw new FlowEditSessionNotFoundByStorageKeyException(
            new ServerStatusInfo(new TableauErrorCode(-528090457), TableauErrorSource.Client,TableauStatusCode.NOT_FOUND),
            storageKey);
      }
      // These checks apply only to sessions stored with a non-null state. With the flag off, an
      // expired or reaped session is returned like any other.
      if (FeatureFlags.isFeatureFlagEnabled("prepFlowEditSessionHandleReaped") && session.getState() != null) {
        if (session
            .getState() == FlowEditSession.State.EXPIRED)
          throw new FlowEditSessionTimeoutStorageKeyException(
              new ServerStatusInfo(new TableauErrorCode(208137607), TableauErrorSource.Client, TableauStatusCode.DEADLINE_EXCEEDED),
              storageKey, session);
        if (session
            .getState() == FlowEditSession.State.REAPED)
          throw new FlowEditSessionReapedStorageKeyException(
              new ServerStatusInfo(new TableauErrorCode(208137608), TableauErrorSource.Client, TableauStatusCode.DEADLINE_EXCEEDED),
              storageKey, session);
      }
    }
    return session;
  }

  @VisibleForTesting
  public List<FlowEditSession> getAll() {
    synchronized (sessionMap) {
      return new ArrayList(sessionMap.values());
    }
  }
}
