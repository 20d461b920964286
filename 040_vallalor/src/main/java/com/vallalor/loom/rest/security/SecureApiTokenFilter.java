/*
 * Servlet filter that guards paths under /api with a shared token in the Authorization header.
 * Each request URL is parsed, matrix parameters are stripped, and the raw and decoded forms are
 * checked for "../", which gets 403. The paths are then canonicalised; if either form is /api or
 * lies under it, ignoring case, the header must match the token exactly or the response is 401. An
 * authenticated request whose raw or decoded path only reaches /api after normalisation gets 400
 * when the routing supplier returns false. Other requests pass through unchanged, and each denial
 * writes an audit log line.
 */
package com.vallalor.loom.rest.security;

import com.vallalor.loom.common.helpers.HttpErrorHelpers;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureApiTokenFilter implements Filter {

    private static final Logger logger = LoggerFactory.getLogger(SecureApiTokenFilter.class);
    private static final String AUTHORIZATION = "authorization";
    private static final String PARENT_DIRECTORY = "../";

    private final String expectedToken;
    /**
     * Evaluated per authenticated API request; the one-argument constructor supplies one that
     * always returns true.
     */
    private final BooleanSupplier allowNormalizedApiPathRouting;

    public SecureApiTokenFilter(String token) {
        this(token, () -> true);
    }

    public SecureApiTokenFilter(String token, BooleanSupplier allowNormalizedApiPathRouting) {
        this.expectedToken = token;
        this.allowNormalizedApiPathRouting = Objects.requireNonNull(allowNormalizedApiPathRouting);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // No initialization needed
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {

        HttpServletRequest httpRequest = (HttpServletRequest) request;
        try {
            // getRequestURL omits the query string, so only scheme, host and path are parsed;
            // illegal characters raise URISyntaxException, answered below with 400.
            URI uri = new URI(httpRequest.getRequestURL().toString());
            String decodedPath = uri.getPath();
            // getPath decodes percent escapes while getRawPath keeps them, so both forms are
            // checked.
            String encodedPath = uri.getRawPath();
            if (encodedPath == null) {
                encodedPath = "";
            }
            if (decodedPath == null) {
                decodedPath = "";
            }
            String normalizedEncodedPath = stripMatrixParams(encodedPath);
            String normalizedDecodedPath = stripMatrixParams(decodedPath);
            // Decode the stripped raw path so encoded traversal sequences are checked as well.
            String normalizedPathAfterDecoding = URLDecoder.decode(normalizedEncodedPath, StandardCharsets.UTF_8);

            // Each form can hide the sequence differently: raw "/a/%2e%2e/b" lacks "../" but
            // decodes to "/a/../b", and "/a/..;x/b" only shows it after stripping to "/a/../b".
            if (decodedPath.contains(PARENT_DIRECTORY) ||
                encodedPath.contains(PARENT_DIRECTORY) ||
                normalizedEncodedPath.contains(PARENT_DIRECTORY) ||
                normalizedDecodedPath.contains(PARENT_DIRECTORY) ||
                normalizedPathAfterDecoding.contains(PARENT_DIRECTORY)) {
                auditDenial(httpRequest, HttpServletResponse.SC_FORBIDDEN, "path-traversal");
                HttpErrorHelpers.sendJsonError((HttpServletResponse) response, HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            String canonicalDecodedPath = normalizePath(normalizedDecodedPath);
            String canonicalPathAfterDecoding = normalizePath(normalizedPathAfterDecoding);

            // Either canonical form suffices, so "//api/x" or "/./API/x" still requires the token.
            boolean isApiRequest = isApiRequest(canonicalDecodedPath) || isApiRequest(canonicalPathAfterDecoding);

            if (!isApiRequest) {
                chain.doFilter(request, response);
                return;
            }

            String authHeader = httpRequest.getHeader(AUTHORIZATION);
            // MessageDigest.isEqual compares without stopping at the first differing byte; both
            // strings are encoded with the platform default charset.
            if (authHeader != null && MessageDigest.isEqual(authHeader.getBytes(), this.expectedToken.getBytes())) {
                // Checked only after authentication, so a request without a valid token gets 401
                // rather than 400.
                if (isNormalizedApiPathRoutingDenied(encodedPath, decodedPath)) {
                    auditDenial(httpRequest, HttpServletResponse.SC_BAD_REQUEST, "normalized-api-path-disabled");
                    HttpErrorHelpers.sendJsonError((HttpServletResponse) response, HttpServletResponse.SC_BAD_REQUEST);
                    return;
                }
                chain.doFilter(request, response);
            } else {
                auditDenial(
                    httpRequest,
                    HttpServletResponse.SC_UNAUTHORIZED,
                    authHeader == null ? "token-missing" : "token-mismatch"
                );
                HttpErrorHelpers.sendJsonError((HttpServletResponse) response, HttpServletResponse.SC_UNAUTHORIZED);
            }
        } catch (URISyntaxException e) {
            // If the input can't be parsed into a valid URI, reject it
            auditDenial(httpRequest, HttpServletResponse.SC_BAD_REQUEST, "malformed-uri");
            HttpErrorHelpers.sendJsonError((HttpServletResponse) response, HttpServletResponse.SC_BAD_REQUEST);
        }
    }

    private boolean isNormalizedApiPathRoutingDenied(String encodedPath, String decodedPath) {
        // "/api/x" passes both checks and is never denied here; "//api/x" fails the raw check and
        // is denied only when the supplier returns false.
        return (!isApiRequest(encodedPath) || !isApiRequest(decodedPath))
            && !isNormalizedApiPathRoutingAllowed();
    }

    private boolean isNormalizedApiPathRoutingAllowed() {
        try {
            return allowNormalizedApiPathRouting.getAsBoolean();
        } catch (RuntimeException e) {
            // Fail open for this compatibility gate only; authentication and traversal checks still apply.
            logger.warn("Unable to evaluate normalized API path compatibility; preserving authenticated routing");
            return true;
        }
    }

    private boolean isApiRequest(String url) {
        // Null or empty paths are never API requests.
        if (url == null || url.isEmpty()) {
            return false;
        }
        String normalized = url.toLowerCase(Locale.ROOT);
        // Matches on a segment boundary: "/API" and "/api/v1" match, "/apix" does not.
        return normalized.equals("/api") || normalized.startsWith("/api/");
    }

    /**
     * Traced example: "a//./b/." becomes "a/./b/.", then "/a/./b/.", then "/a/b/.", and finally
     * "/a/b/"; null or empty gives "/".
     */
    private String normalizePath(String url) {
        if (url == null || url.isEmpty()) {
            return "/";
        }
        // Collapse duplicate slashes and remove redundant self-segments so `//api` and `/./api` match as `/api`.
        String normalized = url.replaceAll("/+", "/");
        if (!normalized.startsWith("/")) {
            normalized = "/" + normalized;
        }
        // A single replace leaves overlapping runs behind, e.g. "/././" becomes "/./", so it
        // repeats until none remain.
        while (normalized.contains("/./")) {
            normalized = normalized.replace("/./", "/");
        }
        if (normalized.endsWith("/.")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /**
     * Builds one key=value line per denial; method, URL and remote address pass through
     * sanitizeForLog, so a null value is logged as "-".
     */
    private void auditDenial(HttpServletRequest request, int status, String reason) {
        // The audit line deliberately omits the Authorization header.
        String auditEntry = String.format(
            "api-token-audit outcome=DENY status=%d reason=%s method=%s target=%s remote=%s",
            status,
            reason,
            sanitizeForLog(request.getMethod()),
            sanitizeForLog(String.valueOf(request.getRequestURL())),
            sanitizeForLog(request.getRemoteAddr())
        );
        logger.warn(auditEntry);
    }

    // Replaces CR/LF and other control characters with an underscore so request values cannot forge log lines.
    static String sanitizeForLog(String value) {
        if (value == null) {
            return "-";
        }
        // \p{Cntrl} matches ASCII codes 0-31 and 127, so "GET\r\nX" is logged as "GET__X".
        return value.replaceAll("[\\p{Cntrl}]", "_");
    }

    /**
     * Null becomes "" and an empty path is returned as is; e.g. "/api;v=1/items;x" becomes
     * "/api/items".
     */
    static String stripMatrixParams(String path) {
        if (path == null || path.isEmpty()) {
            return path == null ? "" : path;
        }

        // `;` starts a params block for the current segment only; the next slash ends that block.
        if (path.indexOf(';') < 0) {
            return path;
        }

        StringBuilder stripped = new StringBuilder(path.length());
        int index = 0;
        while (index < path.length()) {
            char current = path.charAt(index);
            if (current == ';') {
                index++;
                // The inner loop stops at the slash without consuming it, so the outer loop keeps
                // that slash; a ';' with no later slash drops the rest of the path, e.g. "/api;x"
                // becomes "/api".
                while (index < path.length() && path.charAt(index) != '/') {
                    index++;
                }
                continue;
            }
            stripped.append(current);
            index++;
        }
        return stripped.toString();
    }

    @Override
    public void destroy() {
        // No resources to clean up
    }
}
