/*
 * Holds static checks only, and the private constructor stops instances. ensureExisting returns a
 * non-null session unchanged, so it can wrap a lookup inline.
 */
package com.vallalor.loom.floweditor.security;

import com.vallalor.loom.common.FlowEditSession;

/** Checks on the caller context of a flow editor request. */
public final class SecurityUtils {
  private SecurityUtils() {
  }

  /** The request's flow edit session; fails where the request has none. */
  public static FlowEditSession ensureExisting(FlowEditSession flowEditSession) {
    // A missing session fails here with a clear message instead of failing later at some use of
    // null.
    if (flowEditSession == null) {
      throw new IllegalStateException("The request has no flow edit session");
    }
    return flowEditSession;
  }
}
