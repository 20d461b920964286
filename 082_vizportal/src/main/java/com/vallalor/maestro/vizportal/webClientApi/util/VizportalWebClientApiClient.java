/*
 * Wraps a server's JSON web API, reached under the path prefix in API_VERSION, for session lookup,
 * project queries, project ownership changes, user lookup and one settings toggle. Each public
 * operation builds its URL with getApiUriBuilder and builds a JSON body of the form {"method":
 * ..., "params": {...}} from nested maps. It sends that body through postRequest, which adds
 * session headers and cookies from a VizportalAuthInfo, wraps the call in a tracing span and
 * retries transient failures under one shared static RetryPolicy. The private call* helpers then
 * read the body, map it onto response entities with the shared Jackson ObjectMapper and check that
 * the expected nodes exist, turning parse or shape problems into a RuntimeException. Callers must
 * already hold a session id and XSRF token, since no method here signs in.
 */
package com.vallalor.maestro.vizportal.webClientApi.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.helper.VersionHelper;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.maestro.common.HttpClientUtils;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalPermissionsRuntimeException;
import com.vallalor.maestro.vizportal.exceptions.VizportalServiceUnavailableException;
import com.vallalor.maestro.vizportal.webClientApi.entities.GetProjectAncestorsResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.GetProjectsResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.GetUsersResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.ProjectItem;
import com.vallalor.maestro.vizportal.webClientApi.entities.ProjectNameItem;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.SetProjectsOwnerResponse;
import com.elverel.endeavour.client.Endeavour;
import com.elverel.endeavour.client.http.StandardHttpSpans;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.pelsatro.context.Scope;
import io.pelsatro.trace.Span;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Cookie;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriBuilder;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.http.HttpMethod;

/**
 * The only instance fields are the optional config and the HTTP client helper, so every operation
 * takes its session as a VizportalAuthInfo argument rather than from object state.
 */
public class VizportalWebClientApiClient {
    private static final Logger m_logger = LoggerFactory.getLogger(VizportalWebClientApiClient.class);
    /**
     * Appended directly to the host string, so serverHost must include scheme and authority; with
     * a host of <host> the projects call goes to <host>/vizportal/api/web/v1/getProjects.
     */
    private static final String API_VERSION = "/vizportal/api/web/v1";
    /**
     * The same token value from VizportalAuthInfo is sent under this header and under
     * XSRF_TOKEN_COOKIE, so both always carry one value per request.
     */
    private static final String XSRF_TOKEN_HEADER = "X-XSRF-TOKEN";
    private static final String WORKGROUP_SESSION_ID_COOKIE = "workgroup_session_id";
    private static final String XSRF_TOKEN_COOKIE = "XSRF-TOKEN";
    private static final String COOKIE = "Cookie";
    /**
     * Constant because getSessionInfo takes an empty params object; the session itself is carried
     * only by the headers and cookies that buildRequestHeadersAndCookies adds.
     */
    private static final String GET_SESSION_INFO_BODY = "{\"method\":\"getSessionInfo\",\"params\":{}}";

    /**
     * Sent as maxItems in every getProjects body; with startIndex always "0", a single call
     * returns at most this many projects.
     */
    private static final Integer MAX_PAGE_SIZE = 1000;

    // Retry configuration for transient failures (503, connection, timeout)
    private static final int MAX_RETRIES = 4;           // 4 retries (5 total attempts)
    private static final long DELAY_MS = 1000;          // 1s base delay
    private static final long MAX_DELAY_MS = 30000;     // 30s cap
    /**
     * The four waits add up to 40 seconds of backoff, so a request that gets 503 five times fails
     * only after at least that long plus the time of the five requests themselves.
     */
    private static final long DELAY_MULTIPLIER = 3;     // Exponential: 1s, 3s, 9s, 27s

    /**
     * Passed as the document version to getTopLevelProjectsRequestBodyString, where VersionHelper
     * compares it with MIN_VERSION_SUPPORT_CHILD_PROJECT to decide whether a topLevelProject
     * filter goes into the body.
     */
    @VisibleForTesting
    static final String VIZPORTAL_DOCUMENT_VERSION = "18.1";
    private static final String MIN_VERSION_SUPPORT_CHILD_PROJECT = "10.5";

    /**
     * A single mapper shared by all instances and all response types; no settings are changed, so
     * parsing follows Jackson's defaults and any annotations on the entity classes.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    // Retry on specific exceptions with exponential backoff
    private static final RetryPolicy retryPolicy = new RetryPolicy()
            .retryOn(Arrays.asList(IOException.class, ProcessingException.class, VizportalServiceUnavailableException.class))
            .withBackoff(DELAY_MS, MAX_DELAY_MS, TimeUnit.MILLISECONDS, DELAY_MULTIPLIER)
            .withMaxRetries(MAX_RETRIES);

    /**
     * Optional. When it is null, getProductConfig fetches the bean on each use, so the no-arg
     * constructor depends on a Spring context that holds an IProductConfig.
     */
    private IProductConfig productConfig;
    /**
     * Supplies the JAX-RS Client behind every request that getRequestBuilder creates.
     */
    private HttpClientUtils httpClientUtils = new HttpClientUtils();

    public VizportalWebClientApiClient() {
        // Config is looked up via ApplicationContextSpringleton when not given
    }
    /**
     * Supplies the config directly, so getProductConfig needs no application context lookup.
     */
    public VizportalWebClientApiClient(IProductConfig productConfig) {
        this.productConfig = productConfig;
    }

    /**
     * Only the User-Agent header reads this. The field wins when it is set; otherwise the bean is
     * looked up on every call and not stored.
     */
    private IProductConfig getProductConfig() {
        return (productConfig != null) ? productConfig : ApplicationContextSpringleton.getBean(IProductConfig.class);
    }

    /**
     * Returns a fresh builder per call, so the path segment appended for one endpoint never
     * carries over into another.
     */
    private UriBuilder getApiUriBuilder(String serverHost) {
        return UriBuilder.fromPath(serverHost + API_VERSION);
    }

    /**
     * Delegates with a null locale, so no Accept-Language header is sent.
     */
    public SessionInfoResult getSessionInfoResult(String serverHost, String workgroupSessionId, String xsrfToken) {
        return getSessionInfoResult(serverHost, workgroupSessionId, xsrfToken, null);
    }

    /**
     * Resolves the session behind the given cookie values into a validated SessionInfoResult.
     * After one retried POST, a 401 becomes a permissions exception and any other status of 400 or
     * more becomes a RuntimeException carrying the body. Any lower status has its body parsed and
     * validated.
     */
    public SessionInfoResult getSessionInfoResult(String serverHost, String workgroupSessionId, String xsrfToken, Locale requestLocale) {
        // Only the host, session id and token are set, because these are the only fields the
        // request building reads.
        VizportalAuthInfo authInfo = new VizportalAuthInfo.Builder()
                .setInternalServerHost(serverHost)
                .setWorkgroupSessionId(workgroupSessionId)
                .setXsrfToken(xsrfToken)
                .build();
        Response response;
        try {
            response = getSessionInfoResponse(authInfo, requestLocale);
        } catch (VizportalServiceUnavailableException e) {
            m_logger.error("getSessionInfo failed with 503 Service Unavailable after all retries exhausted: {}", e.getMessage());
            throw new VizportalServiceUnavailableException();
        }

        int statusCode = response.getStatus();
        if (Response.Status.UNAUTHORIZED.getStatusCode() == statusCode) {
            // The code, source and status are fixed values, so every 401 maps to the same
            // ServerStatusInfo.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
                    new TableauErrorCode(-142716071),
                    TableauErrorSource.Client,
                    TableauStatusCode.UNAUTHENTICATED
            );
            String errorMsg = String.format("getSessionInfo returned HTTP_status_code=%d (%s)", statusCode, serverStatusInfo);
            m_logger.info(errorMsg);
            // Closed here because the exception below leaves the method before any other code
            // could release the response.
            response.close();
            throw new VizportalPermissionsRuntimeException(serverStatusInfo, statusCode);
        } else if (statusCode >= 400) {
            // Read the raw response body for detailed error information
            String responseBody = response.readEntity(String.class);
            String errorMsg = String.format("getSessionInfo returned error HTTP_status_code=%d. Response: %s", statusCode, responseBody);
            throw new RuntimeException(errorMsg);
        }

        // Reading the entity consumes the stream, so the string is kept and reused for the trace
        // log, the parse and every error message below.
        String responseJson = response.readEntity(String.class);
        m_logger.trace("Raw response json is " + responseJson + " response status is " + statusCode);

        try {
            // Validation runs inside this try, so its RuntimeExceptions fall into the general
            // catch below and are wrapped again with the raw JSON in the message.
            SessionInfoResponse sessionInfo = mapper.readValue(responseJson, SessionInfoResponse.class);
            validateSessionInfoResponse(sessionInfo, responseJson);
            return sessionInfo.getResult();
        } catch (JsonParseException e) {
            // Response is not valid JSON - provide detailed error message with raw response
            String preview = StringUtils.abbreviate(responseJson, 100);
            String errorMsg = String.format(
                    "getSessionInfo response is not valid JSON (HTTP_status_code=%d). Response preview: %s",
                    statusCode, preview);
            throw new RuntimeException(errorMsg, e);
        } catch (Exception e) {
            String errorMsg = String.format("Unexpected exception hit when parsing %s as Json: %s", responseJson, e.getMessage());
            throw new RuntimeException(errorMsg, e);
        }
    }

    /**
     * Sends the same getSessionInfo request but reports only the HTTP status. The body is never
     * read, which is why try-with-resources closes the response. A 503 that outlasts the retries,
     * or a transport failure, still surfaces as an exception instead of a status.
     */
    public int getSessionInfoStatus(VizportalAuthInfo authInfo) {
        try (Response response = getSessionInfoResponse(authInfo, null)) {
            return response.getStatus();
        }
    }

    /*
     * The locale, if given, is sent as the Accept-Language of the request.
     */
    private Response getSessionInfoResponse(VizportalAuthInfo authInfo, Locale requestLocale) {
        String getSessionInfoUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("getSessionInfo")
                .build()
                .toString();
        m_logger.info("Trying to get sessionInfo from server, request url is " + getSessionInfoUrl);
        // Goes through the same retried postRequest as every other operation, with the locale
        // passed on for Accept-Language.
        return postRequest(authInfo, getSessionInfoUrl, GET_SESSION_INFO_BODY, requestLocale);
    }

    /**
     * Returns an empty list without any request when the name is null or empty. Otherwise the
     * server filters with an eq clause on name, so only exact name matches come back, sorted by
     * name.
     */
    public List<ProjectInfo> getProjectsByName(VizportalAuthInfo authInfo, String projectName) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        if (StringUtils.isEmpty(projectName)) {
            return Collections.emptyList();
        }

        String getProjectsUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("getProjects")
                .build()
                .toString();
        m_logger.info("Getting the list of projects, request url is " + getProjectsUrl);

        String requestBodyJson = getProjectByNameRequestBodyString(projectName);
        m_logger.info(String.format("The request body for getting project name %s is %s", projectName, requestBodyJson));
        return callGetProjects(authInfo, getProjectsUrl, requestBodyJson);
    }

    /**
     * The filter depends on VIZPORTAL_DOCUMENT_VERSION, a constant in this class, not on any
     * version reported by the server being called.
     */
    public List<ProjectInfo> getTopLevelProjects(VizportalAuthInfo authInfo) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        String getProjectsUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("getProjects")
                .build()
                .toString();
        m_logger.info("Getting the list of top-level projects, request url is " + getProjectsUrl);
        String requestBodyJson = getTopLevelProjectsRequestBodyString(VIZPORTAL_DOCUMENT_VERSION);
        m_logger.info(String.format("The request body for getting top-level projects is %s", requestBodyJson));
        return callGetProjects(authInfo, getProjectsUrl, requestBodyJson);
    }

    /**
     * A null or empty parent id throws before any request is made, while getProjectsByName answers
     * an empty name with an empty list.
     */
    public List<ProjectInfo> getChildProjects(VizportalAuthInfo authInfo, String parentProjectId) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        if (StringUtils.isEmpty(parentProjectId)) {
            throw new RuntimeException("Parent project id is not provided when retrieving child projects");
        }

        m_logger.info(String.format("Retrieving child projects for project id %s", parentProjectId));

        String getChildProjectsUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("getProjects")
                .build()
                .toString();
        m_logger.info("Getting the list of child projects, request url is " + getChildProjectsUrl);
        String requestBodyJson = getChildProjectsRequestBodyString(parentProjectId);
        m_logger.info(String.format("The request body for getting child projects is %s", requestBodyJson));
        return callGetProjects(authInfo, getChildProjectsUrl, requestBodyJson);
    }

    /**
     * Builds its body inline and sends no page or order params, unlike the getProjects bodies; the
     * luid is the only parameter, for example
     * {"method":"getProjectAncestorsByLuid","params":{"luid":"abc"}}.
     */
    public List<ProjectInfo> getProjectAncestors(VizportalAuthInfo authInfo, String projectLuid) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        if (StringUtils.isEmpty(projectLuid)) {
            throw new RuntimeException("Project id was not provided when retrieving project ancestors");
        }

        m_logger.info("Retrieving project ancestors for project id {}", projectLuid);
        String getProjectAncestorsURL = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("getProjectAncestorsByLuid")
                .build()
                .toString();

        m_logger.info("Getting the list of project ancestors, request url is {}", getProjectAncestorsURL);
        Map<String, Object> bodyMap = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("luid", projectLuid);
        bodyMap.put("method", "getProjectAncestorsByLuid");
        bodyMap.put("params", paramsMap);

        // JSONObject turns the nested maps into nested JSON objects; because the maps are
        // HashMaps, key order in the output may vary between runs.
        JSONObject json = new JSONObject(bodyMap);
        String requestBodyJson = json.toString();

        m_logger.info(String.format("The request body for getting project ancestors is %s", requestBodyJson));
        return callGetProjectAncestors(authInfo, getProjectAncestorsURL, requestBodyJson);
    }

    /**
     * Returns true only when callSetProjectsOwner accepts the reply. Parse or shape failures throw
     * rather than return false, and ownerId and projectIds go into the body unchecked.
     */
    public boolean setProjectsOwner(VizportalAuthInfo authInfo, String ownerId, List<String> projectIds) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        String setProjectsOwnerUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("setProjectsOwner")
                .build()
                .toString();
        m_logger.info("Setting projects owner id to " + ownerId + ", request url is " + setProjectsOwnerUrl);
        String requestBodyJson = setProjectsOwnerRequestBodyString(ownerId, projectIds);
        m_logger.info(String.format("The request body for setting projects owner is %s", requestBodyJson));
        return callSetProjectsOwner(authInfo, setProjectsOwnerUrl, requestBodyJson);
    }

    /**
     * Resolves a username to a user id by filtering getSiteUsers with username eq userName.
     * Exactly one match is required, so zero or several matches throw.
     */
    public String getUserId(VizportalAuthInfo authInfo, String userName) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        String getSiteUsersUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("getSiteUsers")
                .build()
                .toString();
        m_logger.info("Getting users for site, request url is " + getSiteUsersUrl);
        // The method name is passed in here, while the other body builders hard-code theirs.
        String requestBodyJson = getSiteUsersRequestBodyString("getSiteUsers", userName);
        m_logger.info(String.format("The request body for setting projects owner is %s", requestBodyJson));
        return callGetSiteUsersAndReturnResult(authInfo, getSiteUsersUrl, requestBodyJson);
    }

    /**
     * Apart from the null-auth check, failures here never throw out of the call, because
     * callSetPrepConductorAwarenessSetting turns any exception into false.
     */
    public boolean updateShowPrepConductorAwareness(VizportalAuthInfo authInfo, boolean enabled) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        String setPrepConductorAwarenessSettingUrl = getApiUriBuilder(authInfo.getInternalServerHost())
                .path("updateShowPrepConductorAwareness")
                .build()
                .toString();
        m_logger.info("Setting Prep Conductor Awareness setting to " + enabled + ", request url is " + setPrepConductorAwarenessSettingUrl);
        String requestBodyJson = setUpdatePrepConductorAwarenessSettingRequestBodyString(enabled);
        m_logger.info(String.format("The request body for setting the Prep Conductor awareness setting is %s", requestBodyJson));
        return callSetPrepConductorAwarenessSetting(authInfo, setPrepConductorAwarenessSettingUrl, requestBodyJson);
    }

    /**
     * Returns true once a body has been read, whatever the HTTP status, since the status is never
     * checked. Only an exception, such as exhausted 503 retries or a transport error, gives false.
     */
    private boolean callSetPrepConductorAwarenessSetting(VizportalAuthInfo authInfo, String setPrepConductorAwarenessSettingUrl, String requestBodyJson) {
        try (Response clientResponse = postRequest(authInfo, setPrepConductorAwarenessSettingUrl, requestBodyJson)) {
            String responseJson = clientResponse.readEntity(String.class);
            m_logger.info("Raw response json is " + responseJson);
            return true;
        } catch (Exception e) {
            m_logger.error("Exception updating the prep conductor awareness setting: ", e);
            return false;
        }
    }

    /**
     * With enabled set to true this yields
     * {"method":"updateShowPrepConductorAwareness","params":{"enabled":true}}, up to key order.
     */
    private String setUpdatePrepConductorAwarenessSettingRequestBodyString(boolean enabled) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("method", "updateShowPrepConductorAwareness");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("enabled", enabled);
        bodyMap.put("params", paramsMap);
        JSONObject json = new JSONObject(bodyMap);
        return json.toString();
    }

    /**
     * Takes the shared client from httpClientUtils and turns on redirect following for this target
     * only, so a 3xx is followed before any status check sees it. postRequest and getRequest call
     * this inside their span scope, so their span is the current context when the builder is made.
     */
    private Invocation.Builder getRequestBuilder(String requestUrl) {
        Client client = httpClientUtils.getClient();
        WebTarget webTarget = client.target(requestUrl)
                .property("jersey.config.client.followRedirects", true);

        // Get Request Builder with propagated context
        Invocation.Builder requestBuilder = HttpClientUtils.getRequestBuilderWithContext(webTarget);
        return requestBuilder;
    }

    /**
     * The null check matters because postRequest and getRequest are public and can reach this
     * point without the public operations' own checks.
     */
    protected Invocation.Builder buildRequestHeadersAndCookies(VizportalAuthInfo authInfo, String requestUrl, Locale requestLocale) {
        if (authInfo == null) {
            throw new RuntimeException("Not signed in to any Tableau server yet.");
        }

        Invocation.Builder requestBuilder = getRequestBuilder(requestUrl);

        // Add VizPortal-specific headers
        requestBuilder = requestBuilder.header(XSRF_TOKEN_HEADER, authInfo.getXsrfToken())
                .header("X-Tableau-Trace-Id", MDC.get("requestId"))
                .header("X-Request-Id", MDC.get("requestId"))
                .header("User-Agent", getProductConfig().getUserAgent())
                .accept(MediaType.APPLICATION_JSON_TYPE);

        // The session cookies are added only when HttpClientUtils reports that no cookie header is
        // present yet. When one is already there, the cookies from authInfo are not sent.
        if (!HttpClientUtils.hasExistingCookieHeader()) {
            requestBuilder = requestBuilder.header(COOKIE, HttpClientUtils.buildCookieString(ImmutableList.of(
                            new Cookie(XSRF_TOKEN_COOKIE, authInfo.getXsrfToken()),
                            new Cookie(WORKGROUP_SESSION_ID_COOKIE, authInfo.getWorkgroupSessionId()))));
        }

        // Only getSessionInfoResult and direct callers of the locale overloads supply a locale;
        // every other path in this class passes null here.
        if (requestLocale != null) {
            requestBuilder.acceptLanguage(requestLocale);
        }

        return requestBuilder;
    }

    public Response postRequest(VizportalAuthInfo authInfo, String requestUrl, String requestBody) {
        return postRequest(authInfo, requestUrl, requestBody, null);
    }

    /**
     * Sends one POST and retries it under retryPolicy. The returned Response is open and the
     * caller must close it, as the call* helpers do with try-with-resources. A 503 becomes
     * VizportalServiceUnavailableException so Failsafe retries it; other statuses, including 4xx
     * and the other 5xx codes, are returned as they are for the caller to judge.
     */
    public Response postRequest(VizportalAuthInfo authInfo, String requestUrl, String requestBody, Locale requestLocale) {
        // Started before the try so the finally block ends it whether the call succeeds, exhausts
        // its retries or fails in another way.
        Span span = StandardHttpSpans.StartHttpClientSpan(HttpMethod.POST);
        try (Scope scope = Endeavour.getTracer().withSpan(span)) {
            // An AtomicInteger lets the retried lambda update a count, since a lambda can only
            // capture effectively final locals.
            AtomicInteger attemptCount = new AtomicInteger(0);
            // Built once and reused by every attempt, so all retries send the same headers,
            // cookies and target.
            Invocation.Builder request = buildRequestHeadersAndCookies(authInfo, requestUrl, requestLocale);
            Response res = Failsafe.with(retryPolicy)
                    .onFailedAttempt((throwable) ->
                            m_logger.warn("Failed to get response from the post request: {} to server after {} tries. Retrying again.", requestUrl, attemptCount.get()))
                    .onFailure((throwable) ->
                            m_logger.error("Failed to get response from the post request: {} to server after {} tries.", requestUrl, MAX_RETRIES))
                    .get(() -> {
                        // Reads 1 on the first try and 5 on the last allowed retry.
                        int currentAttempt = attemptCount.incrementAndGet();
                        Response response = request.post(Entity.entity(requestBody, MediaType.APPLICATION_JSON_TYPE));
                        int status = response.getStatus();
                        if (status == Response.Status.SERVICE_UNAVAILABLE.getStatusCode()) {
                            // The 503 body is read only for the log preview; that response is then
                            // dropped and a new request is made on retry.
                            String responseBody = response.readEntity(String.class);
                            String preview = StringUtils.abbreviate(responseBody, 100);
                            m_logger.warn("Received 503 Service Unavailable from {} (attempt {}). Response preview: [{}].Will retry on different worker.",
                                requestUrl, currentAttempt, preview);
                            // Throw exception to trigger Failsafe retry
                            throw new VizportalServiceUnavailableException();
                        }
                        // Other server errors are only logged. They are not retried and reach the
                        // caller as ordinary responses.
                        if (status >= 500) {
                            m_logger.error("Received HTTP {} from {}", status, requestUrl);
                        }
                        return response;
                    });
            return res;
        } catch (VizportalServiceUnavailableException e) {
            throw e;
        } catch (Exception e) {
            // Every other failure, including exhausted IOException or ProcessingException retries
            // and a null authInfo, is logged and rethrown as a RuntimeException with the URL in
            // its message.
            String errorMsg = String.format("Unexpected error occurred on the post request to %s: %s", requestUrl, e.getMessage());
            m_logger.error(errorMsg);
            throw new RuntimeException(errorMsg, e);
        } finally {
            span.end();
        }
    }

    public Response getRequest(VizportalAuthInfo authInfo, String requestUrl) {
        return getRequest(authInfo, requestUrl, null);
    }

    /**
     * Works like postRequest but sends request.get() instead of the POST; the same retry rules,
     * span handling and open-Response contract apply.
     */
    public Response getRequest(VizportalAuthInfo authInfo, String requestUrl, Locale requestLocale) {
        HttpClientUtils.getUrlPath(requestUrl);
        Span span = StandardHttpSpans.StartHttpClientSpan(HttpMethod.GET);
        try (Scope scope = Endeavour.getTracer().withSpan(span)) {
            AtomicInteger attemptCount = new AtomicInteger(0);
            Invocation.Builder request = buildRequestHeadersAndCookies(authInfo, requestUrl, requestLocale);
            Response res = Failsafe.with(retryPolicy)
                    .onFailedAttempt((throwable) ->
                            m_logger.warn("Failed to get response from the get request: {} to server after {} tries. Retrying again.", requestUrl, attemptCount.get()))
                    .onFailure((throwable) ->
                            m_logger.error("Failed to get response from the get request: {} to server after {} tries.", requestUrl, MAX_RETRIES))
                    .get(() -> {
                        int currentAttempt = attemptCount.incrementAndGet();
                        Response response = request.get();
                        int status = response.getStatus();
                        if (status == Response.Status.SERVICE_UNAVAILABLE.getStatusCode()) {
                            String responseBody = response.readEntity(String.class);
                            String preview = StringUtils.abbreviate(responseBody, 100);
                            m_logger.warn("Received 503 Service Unavailable from {} (attempt {}). Response preview: [{}].Will retry on different worker.",
                                requestUrl, currentAttempt, preview);
                            // Throw exception to trigger Failsafe retry
                            throw new VizportalServiceUnavailableException();
                        }
                        if (status >= 500) {
                            m_logger.error("Received HTTP {} from {}", status, requestUrl);
                        }
                        return response;
                    });
            return res;
        } catch (VizportalServiceUnavailableException e) {
            throw e;
        } catch (Exception e) {
            String errorMsg = String.format("Unexpected error occurred on the get request to %s: %s", requestUrl, e.getMessage());
            m_logger.error(errorMsg);
            throw new RuntimeException(errorMsg, e);
        } finally {
            span.end();
        }
    }

    /**
     * Builds a filter with one clause; for user1 it gives
     * {"method":"getSiteUsers","params":{"filter":{"clauses":[{"field":"username","operator":"eq","value":"user1"}]}}}.
     * Unlike the project filters, no top-level operator is set.
     */
    private String getSiteUsersRequestBodyString(String methodName, String userName) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("method", methodName);
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> filterFieldsMap = new HashMap<>();
        Map<String, Object> userNameClauseMap = new HashMap<>();
        userNameClauseMap.put("field", "username");
        userNameClauseMap.put("operator", "eq");
        userNameClauseMap.put("value", userName);
        filterFieldsMap.put("clauses", ImmutableList.of(userNameClauseMap));
        paramsMap.put("filter", filterFieldsMap);
        bodyMap.put("params", paramsMap);
        JSONObject json = new JSONObject(bodyMap);
        return json.toString();
    }

    /**
     * Checks every node that callers of getSessionInfoResult are given: a result, a site with
     * non-empty luid, role and name, and a user with a non-empty user name. Any gap throws with
     * the full response text.
     */
    private void validateSessionInfoResponse(SessionInfoResponse sessionInfo, String responseJson) {
        if (sessionInfo == null) {
            throw new RuntimeException("Cannot deserialize sessionInfo response, response text: " + responseJson);
        }

        if (sessionInfo.getResult() == null) {
            throw new RuntimeException("There is no result node in sessionInfo response, response text: " + responseJson);
        }

        SessionInfoResult sessionInfoResult = sessionInfo.getResult();
        if (sessionInfoResult.getSite() == null || StringUtils.isEmpty(sessionInfoResult.getSite().getLuid())
                || StringUtils.isEmpty(sessionInfoResult.getSite().getRole()) || StringUtils.isEmpty(sessionInfoResult.getSite().getName())) {
            throw new RuntimeException("The site information in the sessionInfo response is incorrect, response text: " + responseJson);
        }

        if (sessionInfoResult.getUser() == null || StringUtils.isEmpty(sessionInfoResult.getUser().getUserName())) {
            throw new RuntimeException("The user information in the sessionInfo response is incorrect, response text: " + responseJson);
        }
    }

    /**
     * For the name Sales this gives params with page {startIndex "0", maxItems 1000}, order by
     * name ascending, and filter {operator "and", clauses [{field "name", operator "eq", value
     * "Sales"}]}.
     */
    private String getProjectByNameRequestBodyString(String projectName) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("method", "getProjects");
        Map<String, Object> paramsMap = new HashMap<>();
        populatePageOrderParamsForGetProjectsCall(paramsMap);

        Map<String, Object> filterFieldsMap = new HashMap<>();
        filterFieldsMap.put("operator", "and");
        Map<String, Object> clauseFieldsMap = new HashMap<>();
        clauseFieldsMap.put("value", projectName);
        clauseFieldsMap.put("field", "name");
        clauseFieldsMap.put("operator", "eq");
        filterFieldsMap.put("clauses", ImmutableList.of(clauseFieldsMap));
        paramsMap.put("filter", filterFieldsMap);

        bodyMap.put("params", paramsMap);
        JSONObject json = new JSONObject(bodyMap);
        return json.toString();
    }

    /**
     * The filter block is the only place params is put into the body. When VersionHelper does not
     * accept the version pair, the body holds just the method name and none of the page or order
     * params.
     */
    private String getTopLevelProjectsRequestBodyString(String vizportalDocumentVersion) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("method", "getProjects");
        Map<String, Object> paramsMap = new HashMap<>();
        populatePageOrderParamsForGetProjectsCall(paramsMap);
        if (VersionHelper.isMinimumVersion(MIN_VERSION_SUPPORT_CHILD_PROJECT, vizportalDocumentVersion)) {
            m_logger.info(String.format("Vizportal document version is %s,  it supports child projects", vizportalDocumentVersion));
            Map<String, Object> filterFieldsMap = new HashMap<>();
            filterFieldsMap.put("operator", "and");
            Map<String, Object> clauseFieldsMap = new HashMap<>();
            clauseFieldsMap.put("value", true);
            clauseFieldsMap.put("field", "topLevelProject");
            clauseFieldsMap.put("operator", "eq");
            filterFieldsMap.put("clauses", ImmutableList.of(clauseFieldsMap));
            paramsMap.put("filter", filterFieldsMap);
            bodyMap.put("params", paramsMap);
        }

        JSONObject json = new JSONObject(bodyMap);
        return json.toString();
    }

    /**
     * Uses the same page and order params as the other getProjects bodies, with a single
     * parentProjectId eq clause under the operator "and".
     */
    private String getChildProjectsRequestBodyString(String parentProjectId) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("method", "getProjects");
        Map<String, Object> paramsMap = new HashMap<>();
        populatePageOrderParamsForGetProjectsCall(paramsMap);
        Map<String, Object> filterFieldsMap = new HashMap<>();
        filterFieldsMap.put("operator", "and");
        Map<String, Object> clauseFieldsMap = new HashMap<>();
        clauseFieldsMap.put("value", parentProjectId);
        clauseFieldsMap.put("field", "parentProjectId");
        clauseFieldsMap.put("operator", "eq");
        filterFieldsMap.put("clauses", ImmutableList.of(clauseFieldsMap));
        paramsMap.put("filter", filterFieldsMap);

        bodyMap.put("params", paramsMap);
        JSONObject json = new JSONObject(bodyMap);
        return json.toString();
    }

    private String setProjectsOwnerRequestBodyString(String ownerId, List<String> projectIds) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("method", "setProjectsOwner");
        Map<String, Object> paramsMap = new HashMap<>();
        // Every id in projectIds is sent in the request.
        paramsMap.put("ids", projectIds);
        paramsMap.put("ownerId", ownerId);
        bodyMap.put("params", paramsMap);
        JSONObject json = new JSONObject(bodyMap);
        return json.toString();
    }

    /**
     * Adds page and order entries to the given map. startIndex is sent as the string "0", maxItems
     * as the integer 1000, and results are ordered by name ascending.
     */
    private void populatePageOrderParamsForGetProjectsCall(Map<String, Object> paramsMap) {
        // todo: need to handle paging when there are more than maxItems projects as part of the search/get call
        Map<String, Object> pageMap = new HashMap<>();
        pageMap.put("startIndex", "0");
        pageMap.put("maxItems", MAX_PAGE_SIZE);
        paramsMap.put("page", pageMap);

        Map<String, Object> orderFieldsMap = new HashMap<>();
        orderFieldsMap.put("field", "name");
        orderFieldsMap.put("ascending", true);
        paramsMap.put("order", ImmutableList.of(orderFieldsMap));
    }

    /**
     * The outer try-with-resources closes the response after the body is read. The inner catch
     * wraps everything, including its own format exception, so the caller gets a RuntimeException
     * whose cause holds the detail. Every item maps to ProjectInfo with true, and a null
     * childProjectCount becomes 0, so an item without that field reads as having no children.
     */
    private List<ProjectInfo> callGetProjects(VizportalAuthInfo authInfo, String getProjectsUrl, String requestBodyJson) {
        try (Response clientResponse = postRequest(authInfo, getProjectsUrl, requestBodyJson)) {
            String responseJson = clientResponse.readEntity(String.class);
            m_logger.info("Raw response json is " + responseJson);

            try {
                GetProjectsResponse response = mapper.readValue(responseJson, GetProjectsResponse.class);
                if (response == null || response.getProjectsResult() == null || response.getProjectsResult().getProjects() == null) {
                    throw new RuntimeException("The format of getProjects Json result is invalid, response: " + responseJson);
                }

                List<ProjectItem> projects = response.getProjectsResult().getProjects();
                return projects.stream()
                        .map(projectItem -> {
                            int childProjectCount = (projectItem.getChildProjectCount() == null) ? 0 : projectItem.getChildProjectCount();
                            return new ProjectInfo(projectItem.getId(), projectItem.getName(), true, childProjectCount);
                        })
                        .collect(Collectors.toList());
            } catch (Exception e) {
                String errorMsg = String.format("Unexcepted exception hit when parsing %s as Json: %s", responseJson, e.getMessage());
                m_logger.error(errorMsg);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Accepts the reply only when its result node is present and that node carries no projects
     * list. In every other case, and on any parse error, a RuntimeException is thrown, so this
     * method never returns false.
     */
    private boolean callSetProjectsOwner(VizportalAuthInfo authInfo, String setProjectsOwnerUrl, String requestBodyJson) {
        try (Response clientResponse = postRequest(authInfo, setProjectsOwnerUrl, requestBodyJson)) {
            String responseJson = clientResponse.readEntity(String.class);
            m_logger.info("Raw response json is " + responseJson);

            try {
                SetProjectsOwnerResponse response = mapper.readValue(responseJson, SetProjectsOwnerResponse.class);
                if (response == null || response.getProjectsResult() == null || response.getProjectsResult().getProjects() != null) {
                    throw new RuntimeException("The format of getProjects Json result is invalid, response: " + responseJson);
                }
                return true;
            } catch (Exception e) {
                String errorMsg = String.format("Unexcepted exception hit when parsing %s as Json: %s", responseJson, e.getMessage());
                m_logger.error(errorMsg);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Checks the reply's shape as callGetProjects does, but each ProjectNameItem supplies only an
     * id and a name, so every ancestor is built with false and 0 for the last two ProjectInfo
     * arguments.
     */
    private List<ProjectInfo> callGetProjectAncestors(VizportalAuthInfo authInfo, String getProjectAncestorsUrl, String requestBodyJson) {
        try (Response clientResponse = postRequest(authInfo, getProjectAncestorsUrl, requestBodyJson)) {
            String responseJson = clientResponse.readEntity(String.class);
            m_logger.info("Raw response json is " + responseJson);

            try {
                GetProjectAncestorsResponse response = mapper.readValue(responseJson, GetProjectAncestorsResponse.class);
                if (response == null || response.getProjectAncestors() == null
                        || response.getProjectAncestors().getProjects() == null) {
                    throw new RuntimeException("The format of getProjectAncestors Json result is invalid, response: " + responseJson);
                }

                List<ProjectNameItem> projects = response.getProjectAncestors().getProjects();
                return projects.stream()
                        .map(projectNameItem -> new ProjectInfo(projectNameItem.getId(), projectNameItem.getName(), false, 0))
                        .collect(Collectors.toList());
            } catch (Exception e) {
                String errorMsg = String.format("Unexcepted exception hit when parsing %s as Json: %s", responseJson, e.getMessage());
                m_logger.error(errorMsg);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Requires one match by totalCount, not by the list size: a count of 0 or 2 throws, and only a
     * count of 1 returns the first entry's user id.
     */
    private String callGetSiteUsersAndReturnResult(VizportalAuthInfo authInfo, String getSiteUsersUrl, String requestBodyJson) {
        GetUsersResponse siteUsers = callGetSiteUsers(authInfo, getSiteUsersUrl, requestBodyJson);

        if (siteUsers.getUsersResult().getTotalCount() != 1) {
            throw new RuntimeException("An unexpected of users were matched to specified username, response: " + siteUsers);
        }

        return siteUsers.getUsersResult().getUsers().get(0).getUserId();
    }

    /**
     * Checks only that a users list exists; an empty list passes here and is left to the count
     * check in callGetSiteUsersAndReturnResult.
     */
    private GetUsersResponse callGetSiteUsers(VizportalAuthInfo authInfo, String getSiteUsersUrl, String requestBodyJson) {
        try (Response clientResponse = postRequest(authInfo, getSiteUsersUrl, requestBodyJson)) {
            String responseJson = clientResponse.readEntity(String.class);
            m_logger.info("Raw response json is " + responseJson);

            try {
                GetUsersResponse response = mapper.readValue(responseJson, GetUsersResponse.class);
                if (response == null || response.getUsersResult() == null || response.getUsersResult().getUsers() == null) {
                    throw new RuntimeException("The format of getProjects Json result is invalid, response: " + responseJson);
                }
                return response;

            } catch (Exception e) {
                String errorMsg = String.format("Unexcepted exception hit when parsing %s as Json: %s", responseJson, e.getMessage());
                m_logger.error(errorMsg);
                throw new RuntimeException(e);
            }
        }
    }
}
