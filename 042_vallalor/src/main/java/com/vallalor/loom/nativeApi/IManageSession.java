/*
 * Callers hand in the stale session and continue with the returned one.
 */
package com.vallalor.loom.nativeApi;

import com.vallalor.loom.common.FlowEditSession;

/**
 * Replaces a flow edit session whose engine session is gone with a fresh one.
 */
public interface IManageSession {
  FlowEditSession refreshSession(FlowEditSession session);
}
