package com.vallalor.loom.floweditor.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedCredentialsNotFoundException;
import org.springframework.security.web.authentication.rememberme.InvalidCookieException;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.WebUtils;

/**
 * Servlet filter that authenticates a client of the flow-editor-service.
 * This filter extracts the user's credentials from the request (via Cookies and Headers), and
 * invokes the {@link AuthenticationManager} to validate the credentials.
 *
 * <p><pre>
 * Two values are read from the request:
 * 1) the session cookie (workgroup_session_id),
 * 2) a Cross-Site Request Forgery token (XSRF-TOKEN cookie, X-XSRF-TOKEN header)
 * </pre>
 */
public class TableauAuthenticationFilter extends OncePerRequestFilter {
	public static final String WORKGROUP_SESSION_ID_KEY = "workgroup_session_id";
	public static final String COOKIE_XSRF_TOKEN_KEY = "XSRF-TOKEN";
	public static final String HEADER_XSRF_TOKEN_KEY = "X-XSRF-TOKEN";
	public static final String AUTH_INFO_ATTRIBUTE =
			"com.vallalor.loom.common.authentication.AuthenticationInfo";

	private static final String STASHED_AUTH_ATTRIBUTE =
			"com.vallalor.loom.floweditor.security.TableauAuthenticationFilter.STASHED_AUTH";

	private static final Logger logger = LoggerFactory.getLogger(TableauAuthenticationFilter.class);

	private final AuthenticationManager authenticationManager;
	private final AuthenticationEntryPoint authenticationEntryPoint;

	protected TableauAuthenticationFilter(
			final AuthenticationManager authenticationManager,
			final AuthenticationEntryPoint authenticationEntryPoint) {
		this.authenticationManager = authenticationManager;
		this.authenticationEntryPoint = authenticationEntryPoint;
	}

	@Override
	protected boolean shouldNotFilterAsyncDispatch() {
		// Returning false makes the filter run on async dispatches too, where it reuses the
		// stashed authentication instead of authenticating again.
		return false;
	}

	@Override
	protected void doFilterInternal(
			final HttpServletRequest request,
			final HttpServletResponse response,
			final FilterChain filterChain)
			throws ServletException, IOException {
		try {
			// On an asynchronous dispatch, we expect to find a stashed authentication object.
			// If one is found, reinstate it instead of revalidating.
			Authentication authentication =
					(Authentication) request.getAttribute(STASHED_AUTH_ATTRIBUTE);

			// On the first dispatch, credentials are read from cookies and authenticated. The
			// result is stashed so later async dispatches of the same request skip revalidation.
			if (authentication == null) {
				Authentication token = createAuthenticationFromRequest(request);
				authentication = authenticationManager.authenticate(token);
				request.setAttribute(STASHED_AUTH_ATTRIBUTE, authentication);
			}

			// The security context is set on every dispatch, including async ones, so later
			// filters and handlers see the authenticated user.
			SecurityContextHolder.getContext().setAuthentication(authentication);
			request.setAttribute(STASHED_AUTH_ATTRIBUTE, authentication);

			// Downstream code can read the authentication info from this request attribute only
			// when the result is a TableauAuthentication.
			if (authentication instanceof TableauAuthentication) {
				request.setAttribute(
						AUTH_INFO_ATTRIBUTE, ((TableauAuthentication) authentication).getInfo());
			}

			filterChain.doFilter(request, response);
		} catch (AuthenticationException ex) {
			authenticationEntryPoint.commence(request, response, ex);
		}
	}

	/** Ensure that the XSRF value in cookie matches the value in the headers. */
	public String validateXSRFCookie(final HttpServletRequest request)
			throws AuthenticationException {
		// Returns null for a null request or when both cookie and header are absent. GET, HEAD and
		// OPTIONS return the cookie without comparing; that value is null when only the header is
		// sent. Other methods need both values, and they must be exactly equal.
		if (request == null) {
			return null;
		}

		String xsrfHeader = request.getHeader(HEADER_XSRF_TOKEN_KEY);
		String xsrfCookie = getCookieValue(request, COOKIE_XSRF_TOKEN_KEY);

		// If there is no xsrf cookie, skip (e.g. anonymous authentication)
		if (xsrfCookie == null && xsrfHeader == null) {
			logger.debug("No xsrf cookie was found in request/cookie: skip validation");
			return null;
		}

		// If we are just doing a GET, HEAD or OPTIONS request, skip the xsrf validation, but return
		// the cookie so the client can attach it in later requests
		String requestMethod = request.getMethod();
		boolean isReadedRequest =
				requestMethod != null && (requestMethod.equalsIgnoreCase(HttpMethod.GET.toString())
						|| requestMethod.equalsIgnoreCase(HttpMethod.HEAD.toString())
						|| requestMethod.equalsIgnoreCase(HttpMethod.OPTIONS.toString()));
		if (isReadedRequest) {
			return xsrfCookie;
		}

		// The header is checked before the cookie, so a request missing both on a state-changing
		// method never reaches here, and a missing header is reported before a missing cookie.
		if (xsrfHeader == null) {
			logger.error("No xsrf header was found in request.");
			throw new PreAuthenticatedCredentialsNotFoundException(
					"No xsrf header was found in request");
		}

		if (xsrfCookie == null) {
			logger.error("No xsrf cookie was found in request.");
			throw new InvalidCookieException("No xsrf cookie was found in request.");
		}

		if (!xsrfCookie.equals(xsrfHeader)) {
			logger.error("Xsrf cookie in request does not match token from header. Cookie invalid.");
			throw new InvalidCookieException(
					"Xsrf cookie in request does not match token from header.");
		}

		logger.debug("Cookie validation for XSRF successful.");
		return xsrfCookie;
	}

	protected TableauAuthentication createAuthenticationFromRequest(
			final HttpServletRequest request) {
		// The session cookie may be null here; whether that is accepted is left to the
		// authentication manager.
		String authCookie = getCookieValue(request, WORKGROUP_SESSION_ID_KEY);
		String xsrfToken = validateXSRFCookie(request);

		return new TableauAuthentication(authCookie, xsrfToken);
	}

	private String getCookieValue(final HttpServletRequest request, final String key) {
		if (request == null) {
			return null;
		}

		Cookie cookie = WebUtils.getCookie(request, key);

		// Blank or whitespace-only cookie values are treated the same as a missing cookie.
		if (cookie != null && !StringUtils.isBlank(cookie.getValue())) {
			return cookie.getValue();
		}
		return null;
	}
}
