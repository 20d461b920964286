package com.vallalor.loom.common.security;

import com.vallalor.loom.common.FlowEditSession;

/**
 * Holds the FlowEditSession of the request the current thread serves, so code without the session
 * in hand (feature flags, telemetry) can find the site and user it works for.
 */
public final class ThreadLocalFlowEditSessionHolder {
  private static final ThreadLocal<FlowEditSession> SESSION = new ThreadLocal<>();

  private ThreadLocalFlowEditSessionHolder() {
  }

  public static FlowEditSession getSession() {
    return SESSION.get();
  }

  public static void setSession(FlowEditSession session) {
    SESSION.set(session);
  }

  public static void clearSession() {
    SESSION.remove();
  }
}
