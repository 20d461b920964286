/*
 * A servlet filter that attaches a flow edit session to each request's thread for the rest of the
 * chain. It reads the caller that the authentication filter stored as a request attribute and asks
 * findSession for a session. It then holds that session in ThreadLocalFlowEditSessionHolder until
 * the chain returns. Subclasses change only how the session is found.
 */
package com.vallalor.loom.floweditor.session;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.floweditor.security.TableauAuthenticationFilter;
import com.vallalor.loom.rest.api.RestErrorMsg;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Runs after authentication: gets or creates the flow edit session of the request's draft (the
 * {@code draftLuid} parameter) for the authenticated caller, and holds it for the request's
 * thread, where the serving code's app context reads it. A request without a caller or a draft
 * passes through without a session. A session that cannot be had ends the request with its error.
 */
public class DraftToFlowEditSessionMapper extends OncePerRequestFilter {
  public static final String DRAFT_LUID_PARAMETER = "draftLuid";

  private static final Logger LOGGER = LoggerFactory.getLogger(DraftToFlowEditSessionMapper.class);
  /**
   * Built once and shared; it is used only to write error bodies.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper();

  protected final FlowEditSessionService flowEditSessionService;

  public DraftToFlowEditSessionMapper(FlowEditSessionService flowEditSessionService) {
    this.flowEditSessionService = flowEditSessionService;
  }

  /** The session of this request; null where it has none. */
  protected FlowEditSession findSession(HttpServletRequest request, AuthenticationInfo authInfo)
      throws LoomException {
    String draftLuid = request.getParameter(DRAFT_LUID_PARAMETER);
    // A missing or blank draftLuid means the request is not about a draft, so it runs without a
    // session.
    if (draftLuid == null || draftLuid.isBlank()) {
      return null;
    }
    return flowEditSessionService.getOrCreateSession(draftLuid, authInfo, request.getLocale());
  }

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
      FilterChain filterChain) throws ServletException, IOException {
    AuthenticationInfo authInfo =
        (AuthenticationInfo) request.getAttribute(TableauAuthenticationFilter.AUTH_INFO_ATTRIBUTE);
    FlowEditSession session = null;
    // No session is sought for a request without an authenticated actor, so session stays null.
    if (authInfo != null && authInfo.getActor() != null) {
      try {
        session = findSession(request, authInfo);
      } catch (LoomException ex) {
        LOGGER.warn("No flow edit session for request {}: {}", request.getRequestURI(), ex.getMessage());
        // The status comes from the exception. The body is a JSON RestErrorMsg holding the message
        // in the request's locale and the message's universal id.
        response.setStatus(ex.getServerStatusInfo().getHttpStatusCode());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        MAPPER.writeValue(response.getOutputStream(), new RestErrorMsg(ex.getMessage(request.getLocale()),
            ex.getUnresolvedErrorMessage().locMessage.getUniversalId()));
        // Returning without calling the chain ends the request here, with the error already
        // written.
        return;
      }
    }
    // This is set even when null, so a thread reused from the pool never keeps a session from an
    // earlier request.
    ThreadLocalFlowEditSessionHolder.setSession(session);
    try {
      filterChain.doFilter(request, response);
    } finally {
      // This sits in finally, so the session is cleared even when the chain throws.
      ThreadLocalFlowEditSessionHolder.clearSession();
    }
  }
}
