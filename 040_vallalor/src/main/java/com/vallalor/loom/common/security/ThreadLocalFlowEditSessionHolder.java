package com.vallalor.loom.common.security;

import com.vallalor.loom.common.FlowEditSession;

/** Holds the flow edit session the current thread works for; none until set. */
public final class ThreadLocalFlowEditSessionHolder {
  private static final ThreadLocal<FlowEditSession> session = new ThreadLocal<>();

  private ThreadLocalFlowEditSessionHolder() {}

  public static FlowEditSession getSession() {
    return session.get();
  }

  public static void setSession(FlowEditSession flowEditSession) {
    session.set(flowEditSession);
  }

  public static void clearSession() {
    session.remove();
  }
}
