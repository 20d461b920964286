package com.vallalor.loom.common.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Per thread (one run of a flow's queries): which connection was cloned to which connection id
 * when data source documents were written, so later documents of the same run reuse the clone,
 * and one lock per source connection id so a connection is cloned once. Both are unset until the
 * run sets them, and cleared when it ends.
 */
public final class ThreadLocalTdsConnectionMapping {
  private static final ThreadLocal<Map<String, String>> tdsConnectionMapping = new ThreadLocal<>();
  private static final ThreadLocal<ConcurrentHashMap<String, ReentrantLock>> tdsKeyLocks = new ThreadLocal<>();

  private ThreadLocalTdsConnectionMapping() {}

  /** Source connection id to cloned connection id; null when the run set none. */
  public static Map<String, String> getTdsConnectionMapping() {
    return tdsConnectionMapping.get();
  }

  public static void setTdsConnectionMapping(Map<String, String> mapping) {
    tdsConnectionMapping.set(mapping);
  }

  public static void setTdsKeyLocks(ConcurrentHashMap<String, ReentrantLock> locks) {
    tdsKeyLocks.set(locks);
  }

  /**
   * Takes (waiting for it) the lock of the connection id and returns it; null, without locking,
   * when the run set no locks.
   */
  public static ReentrantLock lockConnectionId(String connectionId) {
    ConcurrentHashMap<String, ReentrantLock> locks = tdsKeyLocks.get();
    if (locks == null) {
      return null;
    }
    ReentrantLock lock = locks.computeIfAbsent(connectionId, id -> new ReentrantLock());
    lock.lock();
    return lock;
  }

  /** Releases the lock of the connection id if this thread holds it. */
  public static void unlockConnectionId(String connectionId) {
    ConcurrentHashMap<String, ReentrantLock> locks = tdsKeyLocks.get();
    if (locks == null) {
      return;
    }
    ReentrantLock lock = locks.get(connectionId);
    if (lock != null && lock.isHeldByCurrentThread()) {
      lock.unlock();
    }
  }

  public static void clear() {
    tdsConnectionMapping.remove();
    tdsKeyLocks.remove();
  }
}
