/*
 * The draft-independent variant of the session filter. It keeps the parent's thread handling and
 * error reply and changes only how the session is found.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.exceptions.LoomException;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The session mapper where sessions belong to the caller's server session rather than to a draft
 * ({@code maestro.flow_edit_session.source=wsid}): every authenticated request gets one.
 */
public class WorkgroupToFlowEditSessionMapper extends DraftToFlowEditSessionMapper {
  public WorkgroupToFlowEditSessionMapper(FlowEditSessionService flowEditSessionService) {
    super(flowEditSessionService);
  }

  @Override
  protected FlowEditSession findSession(HttpServletRequest request, AuthenticationInfo authInfo)
      throws LoomException {
    // The draftLuid parameter is not read, so a request without one still gets a session.
    return flowEditSessionService.getOrCreateSession(authInfo, request.getLocale());
  }
}
