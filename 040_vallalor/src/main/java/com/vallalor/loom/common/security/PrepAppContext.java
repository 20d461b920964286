package com.vallalor.loom.common.security;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;

/** What the serving code knows about the current caller: the flow edit session it works in. */
public interface PrepAppContext {
  FlowEditSession getFlowEditSession();

  /** Who the caller is; none where the program serves one local user. */
  default AuthenticationInfo getAuthenticationInfo() {
    return null;
  }
}
