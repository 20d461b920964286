package com.vallalor.loom.common.security;

import com.vallalor.loom.common.FlowEditSession;

/** What the serving code knows about the current caller: the flow edit session it works in. */
public interface PrepAppContext {
  FlowEditSession getFlowEditSession();
}
