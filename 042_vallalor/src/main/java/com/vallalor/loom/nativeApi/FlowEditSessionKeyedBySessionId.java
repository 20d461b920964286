/*
 * Wraps a session so that maps and sets compare sessions by session id alone, with hashCode
 * matching equals.
 */
package com.vallalor.loom.nativeApi;

import com.vallalor.loom.common.FlowEditSession;

import java.util.Objects;

/**
 * A flow edit session as a key that two sessions with the same session id share.
 */
public class FlowEditSessionKeyedBySessionId {
  private final FlowEditSession session;

  public FlowEditSessionKeyedBySessionId(FlowEditSession session) {
    this.session = session;
  }

  public FlowEditSession getSession() {
    return session;
  }

  @Override
  public boolean equals(Object o) {
    // All other session state is ignored; two sessions whose ids are both null are equal too.
    return o instanceof FlowEditSessionKeyedBySessionId other
        && Objects.equals(session.getSessionId(), other.session.getSessionId());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(session.getSessionId());
  }
}
