/*
 * Calls the server's OAuth token endpoint at <host>/oauth2/v1/token with form-encoded POSTs:
 * issueRefreshToken trades a workgroup session and XSRF token for a refresh token, and
 * issueTokensForRefreshToken redeems a refresh token for new tokens. Both open a tracing span, get
 * a Jersey client from HttpClientUtils, read the body through getResponseBodyString, parse it into
 * VizportalTokenInfo with the shared Jackson mapper, and end the span in finally. The body
 * builders fill in the class-wide client and device IDs and the local host name. Failures surface
 * as Vizportal exceptions carrying a new ServerStatusInfo.
 */
package com.vallalor.maestro.vizportal.oAuthApi.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.maestro.common.HttpClientUtils;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalIssueRefreshTokenException;
import com.vallalor.maestro.vizportal.oAuthApi.entities.VizportalTokenInfo;
import com.elverel.endeavour.client.Endeavour;
import com.elverel.endeavour.client.http.StandardHttpSpans;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.pelsatro.context.Scope;
import io.pelsatro.trace.Span;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Cookie;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriBuilder;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

public class OAuthApiClient {

    private static final String API_PREFIX = "oauth2/v1";

    private static final String XSRF_TOKEN_HEADER = "X-XSRF-TOKEN";
    // The name of the cookie that contains the session ID
    private static final String WORKGROUP_SESSION_ID_COOKIE = "workgroup_session_id";
    // The name of the cookie that contains the CSRF token
    private static final String XSRF_TOKEN_COOKIE = "XSRF-TOKEN";
    private static final String COOKIE = "Cookie";

    private static final Logger m_logger = LoggerFactory.getLogger(OAuthApiClient.class);

    /**
     * One mapper shared by both token methods to turn the response body into VizportalTokenInfo.
     */
    private static final ObjectMapper m_mapper = new ObjectMapper();

    /**
     * Generated once when the class loads, so every request from this JVM sends the same client
     * and device IDs, and new IDs appear after a restart.
     */
    public static final String CURRENT_CLIENT_ID = UUID.randomUUID().toString();
    public static final String CURRENT_DEVICE_ID = UUID.randomUUID().toString();
    public static final String REFRESH_TOKEN_TYPE = "refresh_token";
    public static final String ACCESS_TOKEN_TYPE = "access_token";

    /**
     * Fetched from the Spring context on every call, so the context must be ready before
     * issueRefreshToken runs; it supplies the User-Agent header.
     */
    private IProductConfig getProductConfig()
    {
        return ApplicationContextSpringleton.getBean(IProductConfig.class);
    }

    /**
     * Per-instance helper that supplies the Jersey client; request builders come from its static
     * methods instead.
     */
    private HttpClientUtils httpClientUtils = new HttpClientUtils();

    /**
     * Creates a URI builder for the OAuth API of the given server
     * @param serverHost
     * @return a URI builder for the OAuth API
     */
    private UriBuilder getApiUriBuilder(String serverHost) {
        return UriBuilder.fromPath(serverHost)
                .path(API_PREFIX);
    }

    /**
     * Builds the form body of a token revocation request
     * @throws UnsupportedEncodingException
     */
    private String constructRevokeTokenBody(String token, String tokenType) throws UnsupportedEncodingException {
        // Each value is form-URL-encoded in UTF-8, so a space becomes "+" and "&" becomes "%26",
        // keeping fields apart; the String overload of URLEncoder.encode is what declares
        // UnsupportedEncodingException.
        String getTokenBodyTemplate = "client_id=%s&device_id=%s&device_name=%s&token_hint=%s&token=%s";
        return String.format(getTokenBodyTemplate,
                             URLEncoder.encode(CURRENT_CLIENT_ID, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(CURRENT_DEVICE_ID, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(getHostName(), StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(tokenType, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(token, StandardCharsets.UTF_8.toString()));
    }

    /**
     * Body that trades a workgroup session for a refresh token via grant_type=session; a null
     * session ID makes URLEncoder.encode throw NullPointerException.
     */
    private String constructIssueRefreshTokenBody(
            String workgroupSessionId
    ) throws UnsupportedEncodingException {
        String getTokenBodyTemplate = "client_id=%s&device_id=%s&device_name=%s&grant_type=session&session_id=%s";
        return String.format(getTokenBodyTemplate,
                             URLEncoder.encode(CURRENT_CLIENT_ID, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(CURRENT_DEVICE_ID, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(getHostName(), StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(workgroupSessionId, StandardCharsets.UTF_8.toString()));
    }

    private String constructIssueTokensForRefreshTokenBody(
            String refreshToken, String siteNamespace
    ) throws UnsupportedEncodingException {
        // Delegates with the class-wide client ID.
        return constructIssueTokensForRefreshTokenBody(CURRENT_CLIENT_ID, refreshToken, siteNamespace);
    }

    private String constructIssueTokensForRefreshTokenBody(
            String clientId, String refreshToken, String siteNamespace
    ) throws UnsupportedEncodingException {
        // A null clientId falls back to CURRENT_CLIENT_ID, but a null refreshToken or
        // siteNamespace makes URLEncoder.encode throw NullPointerException.
        String getTokenBodyTemplate = "client_id=%s&refresh_token=%s&grant_type=refresh_token&site_namespace=%s";
        return String.format(getTokenBodyTemplate,
                             URLEncoder.encode(clientId != null ? clientId : CURRENT_CLIENT_ID, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(refreshToken, StandardCharsets.UTF_8.toString()),
                             URLEncoder.encode(siteNamespace, StandardCharsets.UTF_8.toString()));
    }


    /**
     * Local machine name sent as device_name; if it cannot be resolved, an error is logged and the
     * literal "UnknownHost" is sent instead.
     */
    private String getHostName()
    {
        String hostName;
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            m_logger.error("Cannot get local host name");
            hostName = "UnknownHost";
        }
        return hostName;
    }

    /**
     * Sends the session ID in the form body and the XSRF token as a header, and both as cookies
     * when the Cookie header is added; a 200 response is parsed into VizportalTokenInfo, and any
     * failure ends in VizportalIssueRefreshTokenException naming serverHost.
     */
    public VizportalTokenInfo issueRefreshToken(
            String serverHost,
            String workgroupSessionId,
            String xsrfToken
    ) throws VizportalIssueRefreshTokenException {

        URI url = getApiUriBuilder(serverHost)
                .path("/token")
                .build();

        String oauthTokenUrl = url.toString();
        // Started before the try so the finally can end it on every path; the Scope makes it the
        // current span only inside the try block.
        Span span = StandardHttpSpans.StartHttpClientSpan(HttpMethod.POST);
        try (Scope scope = Endeavour.getTracer().withSpan(span)) {
            m_logger.info("Receive request to issue refresh token for access tokens, request url is " + oauthTokenUrl);

            Client client = httpClientUtils.getClient();
            // Redirects are followed, so a moved token endpoint still yields its final response
            // here.
            WebTarget webTarget = client.target(oauthTokenUrl)
                    .property("jersey.config.client.followRedirects", true);

            Invocation.Builder request = HttpClientUtils.getRequestBuilderWithContext(webTarget);
            // The trace and request ID headers both carry the current thread's MDC requestId.
            Invocation.Builder requestBuilder = request
                    .header(XSRF_TOKEN_HEADER,  xsrfToken)
                    .header("X-Tableau-Trace-Id", MDC.get("requestId"))
                    .header("X-Request-Id", MDC.get("requestId"))
                    .header("User-Agent", getProductConfig().getUserAgent());
            // Send the session cookies unless a Cookie header is already present
            if (!HttpClientUtils.hasExistingCookieHeader()) {
                // The cookies repeat the same XSRF token and session ID, joined into one header
                // value by buildCookieString.
                requestBuilder = requestBuilder.header(COOKIE, HttpClientUtils.buildCookieString(
                        ImmutableList.of(
                                new Cookie(XSRF_TOKEN_COOKIE,  xsrfToken),
                                new Cookie(WORKGROUP_SESSION_ID_COOKIE, workgroupSessionId)
                        )
                ));
            }
            Response clientResponse = requestBuilder
                    .post(
                    Entity.entity(constructIssueRefreshTokenBody(workgroupSessionId), "application/x-www-form-urlencoded"));

            // Read before the status check so the body is available for the error log.
            String responseJson = getResponseBodyString(clientResponse);
            // Only exactly 200 counts as success; 201, 204 or an unfollowed redirect is treated as
            // failure.
            if (clientResponse.getStatus() != HttpStatus.OK.value()) {
                ServerStatusInfo statusInfo = new ServerStatusInfo(
                        new TableauErrorCode(1803358105),
                        TableauErrorSource.NeedsClassification,
                        TableauStatusCode.UNKNOWN);
                m_logger.error("Failed to issue refresh token on server host, response from server: {} {{})", responseJson, statusInfo);
                throw new VizportalIssueRefreshTokenException(statusInfo, serverHost);
            }
            // Encoding, transport and Jackson parse errors all land in the catch below.
            return m_mapper.readValue(responseJson, VizportalTokenInfo.class);
        } catch (Exception e) {
            ServerStatusInfo statusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-1927078294),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN);
            m_logger.warn("Exception hit while getting refresh token from vizportal {} ({})", e, statusInfo);
            throw new VizportalIssueRefreshTokenException(statusInfo, serverHost);
        } finally {
            span.end();
        }

    }

    /**
     * Sends only the form body, without XSRF, trace or cookie headers; any exception, from
     * encoding, transport or parsing, is wrapped in VizportalAuthenticationException with the
     * original as cause.
     */
    public VizportalTokenInfo issueTokensForRefreshToken(
            String serverHost,
            String clientId,
            String refreshToken,
            String siteNameSpace
    ) throws VizportalAuthenticationException {

        URI url = getApiUriBuilder(serverHost)
                .path("/token")
                .build();

        String oauthTokenUrl = url.toString();

        Span span = StandardHttpSpans.StartHttpClientSpan(HttpMethod.POST);
        try (Scope scope = Endeavour.getTracer().withSpan(span)) {
            m_logger.info("Receive request to redeem refresh token for access tokens, request url is " + oauthTokenUrl);

            Client client = httpClientUtils.getClient();
            WebTarget webTarget = client.target(oauthTokenUrl)
                    .property("jersey.config.client.followRedirects", true);

            Invocation.Builder request = HttpClientUtils.getRequestBuilderWithContext(webTarget);
            Response clientResponse = request.post(
                    Entity.entity(constructIssueTokensForRefreshTokenBody(clientId, refreshToken, siteNameSpace), "application/x-www-form-urlencoded")
            );
            String responseJson = getResponseBodyString(clientResponse);
            return m_mapper.readValue(responseJson, VizportalTokenInfo.class);
        } catch (Exception e) {
            ServerStatusInfo statusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-585380653),
                    TableauErrorSource.NeedsClassification,
                    TableauStatusCode.UNKNOWN);
            m_logger.error("Exception hit while getting tokens for refresh token from vizportal {} ({})", e, statusInfo);
            throw new VizportalAuthenticationException(statusInfo, e);
        } finally {
            span.end();
        }
    }


    /**
     * Reads the whole body as a String and logs the status at info level, leaving status handling
     * to the caller; readEntity consumes the entity, so the body can be read only once.
     */
    private String getResponseBodyString(Response clientResponse) {
        int responseStatus = clientResponse.getStatus();
        String responseJson = clientResponse.readEntity(String.class);

        m_logger.info(String.format("Response status code is %d", responseStatus));
        return responseJson;
    }
}
