/*
 * Tags each request's SLF4J MDC with the JVM name, a fresh random request id, an optional
 * workgroup session id read from a cookie, and a site name taken from the Referer path. The
 * request id is also echoed in the X-Flow-Editor-Request-Id response header. The finally block
 * clears these keys once the chain returns or throws, so a reused thread does not carry values
 * into the next request.
 */
package com.vallalor.loom.common.filters;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class MdcIntegrationFilter implements Filter {

  private static final Logger logger = LoggerFactory.getLogger(MdcIntegrationFilter.class);
  public static final String FLOW_EDITOR_REQUEST_ID_HEADER = "X-Flow-Editor-Request-Id";

  /**
   * Cookie name whose value is cut at the first "|"; only the leading segment is logged.
   */
  private static final String WORKGROUP_SESSION_ID = "workgroup_session_id";

  // Pattern to extract site name from Referer header: /site/{siteName}/...
  private static final Pattern SITE_NAME_PATTERN = Pattern.compile("/site/([^/]+)");

  /**
   * When false, cookies are never read and wgsessionid is never set.
   */
  private final boolean logWorkgroupSession;

  public MdcIntegrationFilter(boolean logWorkgroupSession) {
    this.logWorkgroupSession = logWorkgroupSession;
  }

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {}

  @Override
  public void doFilter(
      final ServletRequest request, final ServletResponse response, final FilterChain chain)
      throws IOException, ServletException {
    try {
      MDC.put("pid", ManagementFactory.getRuntimeMXBean().getName());

      String requestId = UUID.randomUUID().toString();
      MDC.put("request_id", requestId);
      // Stored under two spellings of the key; the finally block removes both.
      MDC.put("requestId", requestId);

      if (logWorkgroupSession) {
        String workgroupSessionId = getWorkgroupSessionId(request);
        if (workgroupSessionId != null) {
          MDC.put("wgsessionid", workgroupSessionId);
        }
      }

      String siteName = getSiteName(request);
      if (siteName != null) {
        MDC.put("siteName", siteName);
      }

      // Expose the requestId in the response header
      ((HttpServletResponse) response).setHeader(FLOW_EDITOR_REQUEST_ID_HEADER, requestId);

      chain.doFilter(request, response);
    } finally {
      // Also removes keys this filter never sets, such as userName and siteId, so values put by
      // code further down the chain are cleared too.
      MDC.remove("siteName"); // Remove siteName from MDC
      MDC.remove("wgsessionid"); // Remove workgroup session from MDC
      MDC.remove("request_id"); // Remove request_id from MDC
      MDC.remove("requestId");
      MDC.remove("pid");
      MDC.remove("userName");
      MDC.remove("siteId");
      MDC.remove("userId");
      MDC.remove("siteLuid");
      MDC.remove("userLuid");
    }
  }

  private String getWorkgroupSessionId(final ServletRequest request) {
    try {
      Cookie cookies[] = ((HttpServletRequest) request).getCookies();

      if (cookies == null) {
        return null;
      }

      for (Cookie cookie : cookies) {
        if (cookie.getName().equals(WORKGROUP_SESSION_ID)) {
          // Example: "abc|xyz" yields "abc"; a value with no "|" is returned whole.
          return cookie.getValue().split("\\|")[0];
        }
      }
      return null;
    } catch (Exception e) {
      logger.error("Unable to parse wg session", e);
    }
    return null;
  }

  private String getSiteName(final ServletRequest request) {
    try {
      HttpServletRequest httpRequest = (HttpServletRequest) request;

      String referer = httpRequest.getHeader("Referer");
      if (referer == null || referer.isEmpty()) {
        return null;
      }

      // A malformed Referer throws URISyntaxException, which the catch below turns into null.
      URI uri = new URI(referer);
      String path = uri.getPath();

      if (path == null) {
        return null;
      }

      Matcher matcher = SITE_NAME_PATTERN.matcher(path);
      // find() takes the first "/site/" anywhere in the path: "/app/site/alpha/views" yields
      // "alpha".
      if (matcher.find()) {
        String siteName = matcher.group(1);
        // A segment made only of whitespace (for example a decoded "%20") is rejected.
        return (siteName != null && !siteName.trim().isEmpty()) ? siteName : null;
      }

      return null;
    } catch (Exception e) {
      logger.error("Unable to extract site name from request", e);
    }
    return null;
  }

  @Override
  public void destroy() {}
}
