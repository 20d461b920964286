/*
 * Servlet filter that, for each request carrying an authenticated actor, adds site and user ids,
 * an anonymized username, the current flow edit session id and the user's domain, site role and
 * system user ids to the current tracing span, then passes the request on. The actor comes from
 * the AuthenticationInfo request attribute and the session from a thread-local holder, so both
 * have to be set before this filter runs for the attributes to be filled. Requests without an
 * actor still go down the chain, with no attributes added.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.SessionInfoUserDetails;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import com.vallalor.loom.rest.api.configuration.SessionInfoProvider;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.microservices.common.v1.Actor;
import com.elverel.endeavour.client.Endeavour;
import com.elverel.endeavour.client.StandardStringAttributes;
import com.elverel.endeavour.client.utils.EndeavourUtils;

import io.pelsatro.common.AttributeName;
import io.pelsatro.trace.Span;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A filter adding some Endeavour info to the span before passing the request to the next filter.
 */
public class TelemetryFilter implements Filter {

  private static final Logger LOGGER = LoggerFactory.getLogger(TelemetryFilter.class);

  /**
   * Used only when the prepReduceGetSessionInfoCalls flag is off, to fetch the user details
   * through a session-info call.
   */
  private SessionInfoProvider sessionInfoProvider;

  public TelemetryFilter(@Nonnull SessionInfoProvider tableauServerInfoProvider) {
    this.sessionInfoProvider = tableauServerInfoProvider;
  }

  @Override
  public void init(final FilterConfig filterConfig) throws ServletException {
      // Currently no init is needed.
  }

  @Override
  public void doFilter(final ServletRequest request,
    final ServletResponse response,
    final FilterChain chain) throws IOException, ServletException {
    // The span is fetched for every request, but attributes are set on it only when an actor is
    // present.
    final Span span = Endeavour.getTracer().getCurrentSpan();

    // The attribute is looked up by the class's fully qualified name as a plain string; a missing
    // attribute gives null and skips every span attribute.
    final AuthenticationInfo authInfo =
            (AuthenticationInfo) request.getAttribute("com.vallalor.loom.common.authentication.AuthenticationInfo");
    if (authInfo != null && authInfo.getActor() != null) {
      final Actor actor = authInfo.getActor();

      FlowEditSession session = ThreadLocalFlowEditSessionHolder.getSession();
      // Called even when the session is null; with the flag on, that case returns details whose
      // values are all null.
      var sessionInfoUserDetails = getSessionInfoUserDetails(session);

      span.setAttribute(StandardStringAttributes.SITE_LUID, actor.getSiteLuid());
      span.setAttribute(StandardStringAttributes.USER_LUID, actor.getUserLuid());
      span.setAttribute(AttributeName.Standard.DOMAIN_ID, sessionInfoUserDetails.domainId());
      // The username is personal data, so only an anonymized value is recorded.
      span.setAttribute(AttributeName.Standard.USER_NAME, EndeavourUtils.anonymizeString(actor.getUsername()));
      // An empty string is recorded when no flow edit session is set on this thread yet.
      span.setAttribute(StandardStringAttributes.SESSION_ID, session == null ? "" : session.getSessionId());
      span.setAttribute(AttributeName.Standard.SITE_ROLE_ID, sessionInfoUserDetails.siteRoleId());
      span.setAttribute(AttributeName.Standard.SYSTEM_USER_ID, sessionInfoUserDetails.systemUserId());
    }

    // Proceed down the filter chain.
    chain.doFilter(request, response);
  }

  public void destroy() {
    // Currently no tear down logic is needed.
  }

  /**
   * @param session The FlowEditSession for current request span
   * @return SessionInfoUserDetails with values: domainId, siteRoleId, systemUserId
   * When the prepReduceGetSessionInfoCalls feature flag is enabled, the values are read from the session
   */
  private SessionInfoUserDetails getSessionInfoUserDetails(FlowEditSession session) {
    // Any exception, including a failed session-info call or a null in its result, is logged and
    // gives all-null details, so a lookup failure does not block the request.
    try {
      if (FeatureFlags.isFeatureFlagEnabled("prepReduceGetSessionInfoCalls")) {
        if (session != null) {
          // Arguments go in the order domainId, systemUserId, siteRoleId, the same order the else
          // branch uses.
          return new SessionInfoUserDetails(
              session.getDomainId(),
              session.getSystemUserId(),
              session.getSiteRoleId());
        } else {
          LOGGER.debug("FlowEditSession is null (should only happen prior to session initialization)");
          return new SessionInfoUserDetails(null, null, null);
        }
      } else {
        // With the flag off, every traced request makes one session-info call through the
        // provider.
        SessionInfoResult sessionInfo = sessionInfoProvider.getSessionInfoResponse().getResult();
        String domainId = sessionInfo.getUser().getDomainId();
        String systemUserId = sessionInfo.getUser().getSystemUserId();
        String siteRoleId = sessionInfo.getUser().getSiteRoleId();
        return new SessionInfoUserDetails(domainId, systemUserId, siteRoleId);
      }
    } catch (Exception e) {
      LOGGER.error("getSessionInfo failed due to exception", e);
      return new SessionInfoUserDetails(null, null, null);
    }
  }
}
