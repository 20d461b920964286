/*
 * Lists the projects and datasources of a site over a versioned REST API, publishes a datasource
 * file, and downloads one. Subclasses supply the API version, the request payload type Q, the
 * response type S, and converters to the project type P and the published-datasource type D. All
 * HTTP traffic goes through the one request handler given to the constructor. Listing walks
 * numbered pages of 1000 until a count, or a short page, says it is done. Files under 64 MiB are
 * published in one multipart POST. Larger files go through an upload session: initiate it, append
 * chunks in order, then send a final POST naming the session, with each step retried with
 * exponential backoff under limits read from config.
 */
package com.vallalor.loom.vizportal.restApi.shared;

import com.vallalor.loom.common.ConfigSource;
import com.vallalor.loom.common.FeatureFlags;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.vizportal.EmbedSavedCredentialInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceInsufficientSiteStorageException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourcePermissionsException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalRuntimeException;
import com.vallalor.maestro.vizportal.restApi.shared.HttpVerb;
import com.vallalor.maestro.vizportal.restApi.shared.QueryProjectsResponse;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalClientUtils;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiHttpRequestHandler;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiResponseInfo;
import com.vallalor.maestro.vizportal.restApi.shared.logging.ActivityBuilder;
import com.vallalor.maestro.vizportal.restApi.shared.logging.VizportalLogHelper;
import com.vallalor.maestro.vizportal.webClientApi.util.DatasourceInfo;
import com.elverel.minerva.utils.Keychain;
import com.elverel.art.IActivity;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import jakarta.ws.rs.ProcessingException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.UriBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.FailsafeException;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.lang3.StringUtils;
import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.HttpStatusCodeException;

/**
 * This class contains common request handling functionality needed by the Vizportal REST API client
 * classes, so they don't have to duplicate the code.
 */
// These generics are for the classes to provide the implementation for using the specific REST API versions of the data source and the project.
// Q is the request POJO type based on different api versions,
// S is the response POJO type based on different api versions
public abstract class VizportalRestApiClient<P, D, Q, S> {

    /**
     * Page size sent as pageSize for project queries; with the pagination flag on, queryProjects
     * also counts each page as this many projects, whatever the page held.
     */
    protected static final long PROJECT_NUMBER_PER_PAGE = 1000;

    /**
     * Page size for datasource queries; queryDatasources stops at the first page holding fewer
     * than this many entries.
     */
    protected static final long DATASOURCE_NUMBER_PER_PAGE = 1_000;

    /**
     * Initial backoff in seconds, and the fallback when the retry-delay config key is unset; with
     * factor 2 the waits run 10, 20, 40, 80, then 160 seconds.
     */
    public static final int PUBLISH_DATASOURCE_DELAY = 10; // seconds

    /**
     * Ceiling on any single backoff wait; once doubling reaches 160 seconds, every later wait
     * stays at 160.
     */
    public static final int PUBLISH_DATASOURCE_MAX_DELAY = 160; // seconds

    /**
     * Multiplier applied to the wait after each failed attempt in every retry policy built here.
     */
    protected static final int PUBLISH_DATASOURCE_DELAY_FACTOR = 2;

    protected static final String DATA_ROLE_STRING_IN_DATASOURCETYPE = "DataRole";

    /**
     * Used for a few log lines here, while most logging goes through the subclass-supplied
     * getLogger.
     */
    private static final Logger m_logger = LoggerFactory.getLogger(VizportalRestApiClient.class);

    /**
     * Set once by the constructor; every request in this class, retries included, goes through
     * this handler.
     */
    private VizportalRestApiHttpRequestHandler<Q, S> vizportalRestApiHttpRequestHandler;

    /**
     * The config value wins over the caller's count, which is only the fallback, so a retryTimes
     * of 3 is ignored when the key is set. The result is a retry count, so 3 allows up to 4
     * attempts in all.
     */
    public static int getRetryTimes(int defaultRetryTimes) {
        return ConfigSource.getConfigSource().getInt("maestro.publish_datasource_retry_times",
                null, defaultRetryTimes);
    }

    /**
     * Seconds before the first retry in the publish policies, defaulting to
     * PUBLISH_DATASOURCE_DELAY; downloadDatasource does not read it.
     */
    public static int getRetryDelay() {
        return ConfigSource.getConfigSource().getInt("maestro.publish_retry_delay_seconds", null,
                PUBLISH_DATASOURCE_DELAY);
    }

    /**
     * Upper bound of each publish backoff wait, defaulting to PUBLISH_DATASOURCE_MAX_DELAY.
     */
    public static int getRetryMaxDelay() {
        return ConfigSource.getConfigSource().getInt("maestro.publish_retry_max_delay_seconds",
                null, PUBLISH_DATASOURCE_MAX_DELAY);
    }

    /**
     * Size of the read buffer in uploadFileInChunks, and so the largest chunk sent; the 2 MiB
     * default turns a 64 MiB file into at least 32 appends.
     */
    public static int getUploadChunkSize() {
        return ConfigSource.getConfigSource().getInt("maestro.publish_upload_chunk_size_bytes",
                null, 2 * 1024 * 1024);
    }

    /**
     * Subclasses need to convert the specific REST API response POJO to the generic
     * QueryProjectsResponse POJO.
     */
    protected abstract QueryProjectsResponse<P> convertTsResponseToQueryProjectResponse(
            S response, VizportalAuthInfo authInfo) throws VizportalQueryException;

    public abstract String getProjectId(VizportalAuthInfo authInfo, String projectName)
            throws VizportalQueryException;

    /** The datasources of one page of the datasources query, as infos; empty when it has none. */
    protected abstract List<DatasourceInfo> convertTsResponseToDatasourceInfos(S response);

    /**
     * Turns the final publish response into D, the value publishDatasource returns; both upload
     * paths end here.
     */
    protected abstract D getDatasourceFromPublishDatasourceResponse(
            VizportalRestApiResponseInfo<S> responseInfo);

    /**
     * Called under a retry policy by initiateFileUploadSession, which treats the returned string
     * as the upload session id for every chunk append and for the final POST.
     */
    protected abstract String initiateFileUpdate(VizportalAuthInfo authInfo, String uploadUrl);

    /**
     * Builds the request body used by both publish paths; the small path sends it beside the file
     * part, while the chunked path sends it alone.
     */
    protected abstract Q createPayloadToPublishDatasource(String datasourceName, String projectId,
            String description, List<Keychain> keychain, Boolean useBridge, Boolean isDataRole,
            EmbedSavedCredentialInfo embedSavedCredentialInfo);

    /**
     * Subclasses specify the API version for their POJO class to ensure getting the
     * version-specific response.
     */
    protected abstract String getApiVersion();

    /**
     * Most log lines in this class go to this subclass-supplied logger rather than to m_logger.
     */
    protected abstract Logger getLogger();

    public VizportalRestApiClient(VizportalRestApiHttpRequestHandler<Q, S> request) {

        this.vizportalRestApiHttpRequestHandler = request;
    }

    /**
     * Gives subclasses and the retried lambdas below the same handler the constructor stored.
     */
    protected VizportalRestApiHttpRequestHandler<Q, S> getRequestHandler() {
        return this.vizportalRestApiHttpRequestHandler;
    }

    /**
     * Query all projects. Vizportal can return paginated responses where the max results in a
     * page is 1000 and each page has a page number. Given the <code>fields</code> and
     * <code>fieldsToSortOn</code> parameters are empty, the response will use the defaults fields
     * and default sort order supported in Vizportal REST API.
     * 
     * @param authInfo Authentication information.
     * @return A {@link List} of projects.
     * @throws VizportalQueryException
     */
    public List<P> queryProjects(VizportalAuthInfo authInfo) throws VizportalQueryException {

        // Empty sets mean only "_default_" fields are requested and the sort parameter is sent
        // with an empty value.
        Set<String> emptyFields = Collections.emptySet();
        Set<String> emptyFieldsToSortOn = Collections.emptySet();
        return queryProjects(authInfo, emptyFields, emptyFieldsToSortOn);
    }

    /**
     * Query all projects with the specified fields and sort on specific fields. Vizportal can
     * return paginated responses where the max results in a page is 1000 and each page has a page
     * number.
     * 
     * @param authInfo Authentication information.
     * @param fields Vizportal fields that should be returned by the response.
     * @param fieldsToSortOn Vizportal fields that should used in the sort order to be returned in
     *        the response.
     * @return A {@link List} of projects.
     * @throws VizportalQueryException
     */
    public List<P> queryProjects(VizportalAuthInfo authInfo, Set<String> fields,
            Set<String> fieldsToSortOn) throws VizportalQueryException {

        // Pages are numbered from 1; the post-increment in the call below sends the current number
        // and readies the next one.
        int pageNumber = 1;

        List<P> projectList;
        BigInteger totalProjectsAvailable;
        QueryProjectsResponse<P> singlePageResponselHandler;

        // Collects every page, while totalRequested counts how many projects the loop believes it
        // has asked for; that count is checked against the server's reported total after each
        // page.
        List<P> projects = new ArrayList<>();
        BigInteger totalRequested = BigInteger.ZERO;
        do {
            // Request one page of projects with the requested fields and sort order
            try {
                singlePageResponselHandler = getResponseForSinglePageProject(authInfo, fields,
                        fieldsToSortOn, pageNumber++);
            } catch (IOException e) {
                // An I/O failure on any page drops the pages already gathered and returns an empty
                // list rather than a partial one.
                return Collections.emptyList();
            }

            // A null from the converter also yields an empty list; an invalid response instead
            // raises VizportalQueryException from getResponseForSinglePageProject, which
            // propagates.
            if (singlePageResponselHandler == null) {
                return Collections.emptyList();
            }
            
            // get the total available projects
            totalProjectsAvailable = singlePageResponselHandler.getTotalAvailableProjects();

            projectList = singlePageResponselHandler.getProjects();
            
            // An empty page ends the loop early and keeps what earlier pages returned, even if the
            // reported total says more exist.
            if (projectList == null || projectList.isEmpty()) {
                // No projects came back in this page, abort further operations
                getLogger().info(
                        "Do not validate projects data back from response, abort further operations");
                return projects;
            }
            projects.addAll(projectList);

            // With the flag on, each page counts as a full 1000, so 2500 available stops after
            // pages 1 to 3 (counts 1000, 2000, 3000). With it off, the real size is counted, so
            // pages of 500 take five requests to reach 2500.
            long numberAdded = FeatureFlags
                    .isFeatureFlagEnabled("vizportalRestApiPaginationUpdate")
                            ? PROJECT_NUMBER_PER_PAGE
                            : projectList.size();
            // The loop ends once the counted total is no longer below the reported total; for
            // example, exactly 1000 available with a full first page stops after one request.
            totalRequested = totalRequested.add(BigInteger.valueOf(numberAdded));

        } while (totalProjectsAvailable.compareTo(totalRequested) > 0);

        return projects;
    }

    /**
     * Returns the POJO for single page response with based on projects response handler.
     */
    public QueryProjectsResponse<P> getResponseForSinglePageProject(VizportalAuthInfo authInfo,
            Set<String> fields, Set<String> fieldsToSortOn, int pageNumber)
            throws IOException, VizportalQueryException {

        // Only a non-null response whose body was unmarshalled is converted; anything else is
        // treated as not found.
        VizportalRestApiResponseInfo<S> responseInfo =
                sendRequestForSinglePageProject(authInfo, fields, fieldsToSortOn, pageNumber);

        if (responseInfo != null && responseInfo.getUnmarshalledResponse() != null) {
            return this.convertTsResponseToQueryProjectResponse(
                    responseInfo.getUnmarshalledResponse(), authInfo);
        } else {
            // This status info (Content source, NOT_FOUND) is both logged and carried by the
            // thrown exception, which also names the server host.
            ServerStatusInfo serverStatusInfo = new ServerStatusInfo(new TableauErrorCode(-2024402),
                    TableauErrorSource.Content, TableauStatusCode.NOT_FOUND);
            m_logger.error("There is no valid response, abort further actions ({}).",
                    serverStatusInfo);
            throw new VizportalQueryException(serverStatusInfo,
                    new I18nString("loomTableauServerResourceBundle", "queryTypeProjects"),
                    authInfo.getInternalServerHost());
        }
    }

    protected VizportalRestApiResponseInfo<S> sendRequestForSinglePageProject(
            VizportalAuthInfo authInfo, Set<String> fields, Set<String> fieldsToSortOn,
            int pageNumber) throws IOException {

        // "_default_" is always requested, so extra fields add to the default set rather than
        // replace it. The HashSet drops duplicates, so passing "_default_" in fields changes
        // nothing, but the joined order is unspecified.
        Set<String> fieldsToRequest = new HashSet<>();
        fieldsToRequest.add("_default_");
        fieldsToRequest.addAll(fields);

        // Produces h/api/v/sites/{site}/projects with pageSize=1000, the page number, the fields
        // and the sort list, with the site LUID filled into the template; an empty sort set yields
        // an empty sort value.
        String url = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("sites/{siteId}/projects")
                .queryParam("pageSize", PROJECT_NUMBER_PER_PAGE)
                .queryParam("pageNumber", pageNumber)
                .queryParam("fields", String.join(",", fieldsToRequest))
                .queryParam("sort", String.join(",", fieldsToSortOn))
                .build(authInfo.getSiteLuid()).toString();

        // Activity describing this page request (session, site, page number and size), handed to
        // callLogAndRethrow together with the call.
        IActivity activity = new ActivityBuilder().activityName("get-projects")
                .sessionId(authInfo.getWorkgroupSessionId()).siteLuid(authInfo.getSiteLuid())
                .pageNumber(Integer.toString(pageNumber))
                .pageSize(Long.toString(PROJECT_NUMBER_PER_PAGE)).build();

        VizportalRestApiResponseInfo<S> responseInfo = VizportalLogHelper.callLogAndRethrow(
                () -> this.vizportalRestApiHttpRequestHandler.sendHttpRequest(HttpVerb.GET, url,
                authInfo.getWorkgroupSessionId()), activity);

        // A response flagged invalid is reported as null, the same as no response, so callers
        // handle one failure shape.
        if (responseInfo != null && !responseInfo.isInvalid()) {
            return responseInfo;
        } else {
            return null;
        }
    }

    /**
     * Generate the base URI based on the provided parameters
     * 
     * <pre>
     * {serverHost}/api/{apiVersion}
     * </pre>
     */
    protected UriBuilder getApiUriBuilder(String serverHost, String apiVersion) {
        // Both checks run before any request, so a missing host or version fails fast with a plain
        // RuntimeException, which publishDatasource's catch does not intercept.
        if (StringUtils.isEmpty(serverHost)) {
            throw new RuntimeException("Server host should not be empty");
        }
        if (StringUtils.isEmpty(apiVersion)) {
            throw new RuntimeException("API version should not be empty");
        }

        // Plain concatenation: host "h" and version "v" give "h/api/v", and later path calls
        // append their segments after a slash.
        return UriBuilder
                .fromPath(serverHost + "/api/" + apiVersion);
    }

    public D publishDatasource(VizportalAuthInfo authInfo, String projectId, String datasourceName,
            File datasourceFile, String datasourceType, String datasourceDescription,
            Integer retryTimes, Boolean useBridge) throws VizportalPublishDatasourceException {

        // Shorthand with no keychain and no embedded-credential info, overwriting rather than
        // appending, and not a data role.
        return publishDatasource(authInfo, projectId, datasourceName, datasourceFile, datasourceType,
                datasourceDescription, null, retryTimes, useBridge, false, false, null);
    }

    public D publishDatasource(VizportalAuthInfo authInfo, String projectId, String datasourceName,
            File datasourceFile, String datasourceType, String datasourceDescription,
            List<Keychain> keychain, Integer retryTimes, Boolean useBridge, Boolean isDataRole,
            Boolean append, EmbedSavedCredentialInfo embedSavedCredentialInfo)
            throws VizportalPublishDatasourceException {

        getLogger().info("Publishing datasource '{}' on site '{}'.", datasourceName,
                authInfo.getSiteLuid());

        VizportalRestApiResponseInfo<S> response;

        // The missing-file check sits outside the try, so it escapes as a plain RuntimeException
        // instead of a publish exception.
        if (!datasourceFile.exists()) {
            throw new RuntimeException(
                    "File " + datasourceFile.getAbsolutePath() + " does not exist");
        }

        try {
            // Files of 64 MB or more are uploaded in chunks
            if (datasourceFile.length() >= 67108864L) {

                // At exactly 67108864 bytes the chunked path is taken; one byte less goes in a
                // single request.
                response = publishDatasourceInChunks(authInfo, projectId, datasourceName,
                        datasourceFile, datasourceType, datasourceDescription, keychain, retryTimes,
                        useBridge, isDataRole, append, embedSavedCredentialInfo);
            } else {
                // This path ignores datasourceType; only the chunked path sends it, as a query
                // parameter on the final POST.
                response = publishSmallDatasource(authInfo, projectId, datasourceName, datasourceFile,
                        datasourceDescription, keychain, retryTimes, useBridge, isDataRole, append,
                        embedSavedCredentialInfo);
            }

            // Both paths leave the conversion of the final response to the subclass.
            return this.getDatasourceFromPublishDatasourceResponse(response);
        } catch (HttpStatusCodeException | VizportalRuntimeException | ProcessingException e) {
            /*
             * We have encountered a REST API error that resulted in an exception. Generate a
             * message and include the exception's HTTP status code.
             */
            int httpStatusCode = 0;
            // Statuses 401, 403 and 413 are thrown by handleHttpClientError as their own exception
            // types; every other status, 5xx included, just becomes the code reported below.
            if (e instanceof HttpStatusCodeException) {
                HttpStatusCodeException ex = (HttpStatusCodeException) e;
                httpStatusCode = handleHttpClientError(ex);
            } else if (e instanceof ProcessingException) {
                // A socket timeout gets its own exception with status 500 and UNAVAILABLE; any
                // other processing failure is reported as 504.
                if (e.getCause() instanceof SocketTimeoutException) {
                    throw new VizportalPublishDatasourceException(new ServerStatusInfo(
                            new TableauErrorCode(-1053548855), TableauErrorSource.System,
                            TableauStatusCode.UNAVAILABLE),
                            new I18nString("loomTableauServerResourceBundle",
                                    "restApiPublishDatasourceFailed"),
                            HttpStatus.INTERNAL_SERVER_ERROR.value());
                }
                httpStatusCode = HttpStatus.GATEWAY_TIMEOUT.value();
            } else {
                // Failures raised inside the upload steps, such as a failed temp file, a chunk
                // read or exhausted retries, carry their own status info, whose HTTP code is
                // reported here.
                VizportalRuntimeException vizportalException = (VizportalRuntimeException) e;
                httpStatusCode = vizportalException.getServerStatusInfo().getHttpStatusCode();
            }
            getLogger().error("Fail to publish datasource due to Error: {}.", httpStatusCode);

            // The catch-all publish exception carries whichever HTTP code the branches above
            // chose.
            throw new VizportalPublishDatasourceException(
                    new ServerStatusInfo(new TableauErrorCode(-1267240880),
                            TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN),
                    new I18nString("loomTableauServerResourceBundle",
                            "restApiPublishDatasourceFailed"),
                    httpStatusCode);
        }
    }

    /**
     * Returns the status code for the caller to report, or throws for the statuses that have their
     * own exception types.
     */
    private int handleHttpClientError(HttpStatusCodeException ex)
            throws VizportalPublishDatasourcePermissionsException,
            VizportalPublishDatasourceInsufficientSiteStorageException {
        HttpStatusCodeException httpStatusCodeException = ex;
        int httpStatusCode = httpStatusCodeException.getStatusCode().value();

        switch (httpStatusCode) {
        // Unauthenticated and forbidden map to the same permissions exception, which carries no
        // HTTP code.
        case 401:
        case 403:
            throw new VizportalPublishDatasourcePermissionsException(
                    new ServerStatusInfo(new TableauErrorCode(2100407874), TableauErrorSource.Client,
                            TableauStatusCode.PERMISSION_DENIED),
                    new I18nString("loomTableauServerResourceBundle",
                            "publishDatasourcePermission"));
        // A 413 is treated as insufficient site storage; unlike the permissions case, this
        // exception keeps the status code.
        case 413:
            getLogger().error(
                    "Unable to publish datasource to server due to insufficient site storage. Details: {}",
                    httpStatusCodeException.getMessage());
            throw new VizportalPublishDatasourceInsufficientSiteStorageException(
                    new ServerStatusInfo(new TableauErrorCode(-286021197),
                            TableauErrorSource.Configuration, TableauStatusCode.FAILED_PRECONDITION),
                    new I18nString("loomTableauServerResourceBundle",
                            "VizportalPublishDatasourceInsufficientSiteStorageExceptionMsg"),
                    httpStatusCode);
        default:
            getLogger().error("Unable to publish datasource due to a client error: {}",
                    httpStatusCodeException.getMessage());
            break;
        }
        return httpStatusCode;
    }

    /**
     * Publish data source file to server with file in request body.
     */
    private VizportalRestApiResponseInfo<S> publishSmallDatasource(VizportalAuthInfo authInfo,
            String projectId, String datasourceName, File datasourceFile, String datasourceDescription,
            List<Keychain> keychain, Integer retryTimes, Boolean useBridge, Boolean isDataRole,
            Boolean append, EmbedSavedCredentialInfo embedSavedCredentialInfo) {

        getLogger().info("Publishing data source file to server with file in request body");

        // With append true the query is append=true, otherwise overwrite=true; the two are never
        // sent together.
        String url = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("sites/{siteId}/datasources")
                .queryParam(append ? "append" : "overwrite", true).build(authInfo.getSiteLuid())
                .toString();

        Q payload = createPayloadToPublishDatasource(
                datasourceName, projectId, datasourceDescription, keychain, useBridge, isDataRole,
                embedSavedCredentialInfo);
        // The file goes as an octet-stream body part next to the payload in a single multipart
        // request.
        FileDataBodyPart filePart = new FileDataBodyPart("tableau_datasource", datasourceFile,
                MediaType.APPLICATION_OCTET_STREAM_TYPE);

        // retryTimes is only the fallback here; the config key can override it inside
        // sendPublishDatasourceRequest.
        return sendPublishDatasourceRequest(url, authInfo, payload, filePart, retryTimes);

    }

    public File downloadDatasource(VizportalAuthInfo authInfo, String datasourceId,
            Integer retryTimes) {
        getLogger().info("Downloading published datasource.");

        // Every download asks for the content with includeExtract=false.
        String url = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("sites/{siteId}/datasources/{datasourceId}/content")
                .queryParam("includeExtract", false)
                .build(authInfo.getSiteLuid(), datasourceId).toString();

        // Unlike publishing, this policy uses the fixed constants and the caller's count with no
        // config override, so null means one attempt and no retries. Only 5xx errors and
        // IllegalArgumentException are retried, not 4xx.
        RetryPolicy retryPolicy =
                new RetryPolicy().retryOn(HttpServerErrorException.class, IllegalArgumentException.class)
                        .withMaxRetries(retryTimes != null ? retryTimes : 0)
                        .withBackoff(PUBLISH_DATASOURCE_DELAY, PUBLISH_DATASOURCE_MAX_DELAY,
                                TimeUnit.SECONDS, PUBLISH_DATASOURCE_DELAY_FACTOR);

        // Failsafe returns the handler's result from the first successful attempt; the file is
        // requested with the ".tdsx" suffix.
        File downloadedFile = Failsafe.with(retryPolicy).get(() -> getRequestHandler()
                .downloadFileRequest(url, authInfo.getWorkgroupSessionId(), ".tdsx"));

        // A null file is only logged and then returned, so callers must check for null.
        if (downloadedFile == null) {
            getLogger().error("Unable to download tdsx file with url {}", url);
        } else {
            // Marks the file for deletion when the JVM exits; callers must be done with it before
            // then.
            downloadedFile.deleteOnExit();
        }
        return downloadedFile;
    }

    /**
     * Publish data source file to server in chunks. No file part is sent with the final request
     * because the file is uploaded in chunks already.
     */
    private VizportalRestApiResponseInfo<S> publishDatasourceInChunks(VizportalAuthInfo authInfo,
            String projectId, String datasourceName, File datasourceFile, String datasourceType,
            String datasourceDescription, List<Keychain> keychain, Integer retryTimes,
            Boolean useBridge, Boolean isDataRole, Boolean append,
            EmbedSavedCredentialInfo embedSavedCredentialInfo) {

        // With the flag on, 409 Conflict is retried too. The same flag check and arrays are
        // repeated in sendPublishDatasourceRequest, so a change here belongs there as well.
        Class<? extends Throwable>[] retryableErrors;
        if (FeatureFlags.isFeatureFlagEnabled("retryOnUploadConflict")){
            retryableErrors =  new Class[] { HttpServerErrorException.class,
                    IllegalArgumentException.class, HttpClientErrorException.Conflict.class};
        }
        else{
            retryableErrors = new Class[] { HttpServerErrorException.class,
                    IllegalArgumentException.class };
        }

        // Example with no config set: retryTimes 3 allows up to 4 attempts, waiting 10, 20 and 40
        // seconds between them.
        int maxRetryTimes = getRetryTimes(retryTimes != null ? retryTimes : 0);
        int retryDelay = getRetryDelay();
        int retryMaxDelay = getRetryMaxDelay();

        m_logger.info(
                "publishDatasourceInChunks retryableErrors={}, maxRetryTimes={}, retryDelay={}, retryMaxDelay={}",
                Arrays.toString(retryableErrors), maxRetryTimes, retryDelay, retryMaxDelay);
        // One policy object covers the session start and every chunk, but each Failsafe call runs
        // its own execution, so each chunk gets the full retry budget.
        RetryPolicy retryPolicy = new RetryPolicy().retryOn(retryableErrors)
                .withMaxRetries(maxRetryTimes).withBackoff(retryDelay,
                        retryMaxDelay, TimeUnit.SECONDS, PUBLISH_DATASOURCE_DELAY_FACTOR);

        // Order matters: the session id from this call names the target of every chunk append and
        // of the final POST.
        String uploadSessionId = initiateFileUploadSession(authInfo, datasourceFile, retryPolicy);
        uploadFileInChunks(authInfo, datasourceFile, retryPolicy, uploadSessionId);

        // The final request names the upload session and the datasource type instead of carrying
        // the file bytes.
        String url = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("sites/{siteId}/datasources")
                .queryParam(append ? "append" : "overwrite", true)
                .queryParam("uploadSessionId", uploadSessionId)
                .queryParam("datasourceType", datasourceType).build(authInfo.getSiteLuid())
                .toString();

        getLogger().info("Creating a data source under file upload session ID [{}]",
                uploadSessionId);

        // Now finalize the upload with the payload.
        Q payload = createPayloadToPublishDatasource(datasourceName, projectId, datasourceDescription, keychain,
                useBridge, isDataRole, embedSavedCredentialInfo);

        // The final POST builds its own retry policy from retryTimes rather than reusing the one
        // above.
        return sendPublishDatasourceRequest(url, authInfo, payload, null, retryTimes);
    }

    public String initiateFileUploadSession(VizportalAuthInfo authInfo,
            File datasourceFile, RetryPolicy retryPolicy ) {

        getLogger().info("Publishing file {}", datasourceFile.getAbsolutePath());
        String uploadUrl = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("sites/{siteId}/fileUploads").build(authInfo.getSiteLuid()).toString();
        try {
            // The failed-attempt hook logs each failure with its execution count; Failsafe throws
            // only after the policy stops retrying.
            String uploadSessionId = Failsafe.with(retryPolicy)
                    .onFailedAttempt((result, failure, context) -> getLogger()
                            .error("Failed attempt {} to initiate file upload session for file {}",
                                    context.getExecutions(), datasourceFile.getAbsolutePath()))
                    .get(() -> initiateFileUpdate(authInfo, uploadUrl));
            getLogger().info("Initiated file upload with uploadSessionID {}", uploadSessionId);
            return uploadSessionId;
        } catch (FailsafeException e) {
            // Converted so publishDatasource's catch can map it; an HTTP status error comes back
            // unwrapped.
            throw handleFailsafePublishedDatasourceException(e);
        }
    }

    public void uploadFileInChunks(VizportalAuthInfo authInfo,
            File datasourceFile, RetryPolicy retryPolicy, String uploadSessionId) {
        Path tempOutFile;
        try {
            // One temp file per upload, passed by path to every chunk append.
            tempOutFile = VizportalClientUtils.getOutputFileFromTempFileProvider();
            getLogger().info(
                    "Created temporary output file {} for uploadSessionID {}, start to upload the file in chunks.",
                    tempOutFile, uploadSessionId);
        } catch (IOException e) {
            // Wrapped with UNAVAILABLE status so publishDatasource's catch reports this failure's
            // own HTTP code.
            throw new VizportalRuntimeException(
                    String.format("Failed creating temp file for uploadSessionID %s: ",
                            uploadSessionId),
                    new ServerStatusInfo(new TableauErrorCode(-881050949),
                            TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
                    e);
        }
        // The buffer is reused for every chunk and refilled only after the previous append,
        // retries included, has finished, so a retry resends the same bytes.
        byte[] buffer = new byte[getUploadChunkSize()];
        // Zero-based chunk index for logs and errors; when a read fails it still holds the index
        // of the chunk being read.
        int chunkId = 0;
        try (FileInputStream inputStream = VizportalClientUtils.createFileInputStream(datasourceFile)) {
            int numReadBytes = 0;
            // read can return fewer bytes than the buffer holds, as on the last chunk of a 65 MiB
            // file with 2 MiB chunks (32 full chunks, then 1 MiB); -1 at end of stream ends the
            // loop.
            while ((numReadBytes = inputStream.read(buffer)) != -1) {
                getLogger().info("Uploading chunk {} for uploadSessionID {}, the size of chunk is {}",
                        chunkId, uploadSessionId, numReadBytes);
                // The append URL is the same for every chunk of the session.
                String appendUrl = getApiUriBuilder(authInfo.getInternalServerHost(),
                        getApiVersion()).path("sites/{siteId}/fileUploads/{uploadSessionId}")
                        .build(authInfo.getSiteLuid(), uploadSessionId).toString();

                // Effectively final copies let the lambdas capture the values; only the first
                // finalNumReadBytes of the buffer are sent.
                int finalNumReadBytes = numReadBytes;
                int finalChunkId = chunkId;
                
                Failsafe.with(retryPolicy)
                        .onFailedAttempt((result, failure, context) -> getLogger().error(
                                "Failed attempt {} uploading chunk {} for uploadSessionID {}",
                                context.getExecutions(), finalChunkId, uploadSessionId))
                        .run(() -> getRequestHandler()
                                .appendFileUpload(authInfo, appendUrl, buffer, finalNumReadBytes,
                                        tempOutFile.toAbsolutePath().toString()));
                chunkId++;
            }
        } catch (IOException e) {
            // Read failures become unchecked with UNAVAILABLE status, carrying the failing chunk's
            // index.
            throw new VizportalRuntimeException(String.format(
                    "Failed to upload chunk %s for uploadSessionID %s", chunkId, uploadSessionId),
                    new ServerStatusInfo(new TableauErrorCode(-1361380579),
                            TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
                    e);
        } catch (FailsafeException e) {
            throw handleFailsafePublishedDatasourceException(e); 
        }
        getLogger().info("Successfully uploaded file {} for uploadSessionID {}",
                datasourceFile.getAbsolutePath(), uploadSessionId);
    }

    /**
     * Shared final step of both publish paths; filePart is null on the chunked path, whose bytes
     * already sit in the upload session.
     */
    private VizportalRestApiResponseInfo<S> sendPublishDatasourceRequest(String url, VizportalAuthInfo authInfo,
            Q payload, BodyPart filePart, Integer retryTimes) {
        
        Class<? extends Throwable>[] retryableErrors;
        if (FeatureFlags.isFeatureFlagEnabled("retryOnUploadConflict")){
            retryableErrors =  new Class[] { HttpServerErrorException.class,
                    IllegalArgumentException.class, HttpClientErrorException.Conflict.class};
        }
        else{
            retryableErrors = new Class[] { HttpServerErrorException.class,
                    IllegalArgumentException.class };
        }
        // Same config-driven limits and backoff as the chunked upload policy in
        // publishDatasourceInChunks.
        int maxRetryTimes = getRetryTimes(retryTimes != null ? retryTimes : 0);
        int retryDelay = getRetryDelay();
        int retryMaxDelay = getRetryMaxDelay();

        RetryPolicy retryPolicy = new RetryPolicy().retryOn(retryableErrors)
                .withMaxRetries(maxRetryTimes).withBackoff(retryDelay,
                        retryMaxDelay, TimeUnit.SECONDS, PUBLISH_DATASOURCE_DELAY_FACTOR);

        // The activity wraps the whole Failsafe call, so all retry attempts fall under one
        // callLogAndRethrow.
        IActivity activity = new ActivityBuilder().activityName("finish-upload")
                .sessionId(authInfo.getWorkgroupSessionId()).siteLuid(authInfo.getSiteLuid())
                .build();
        try {
            return VizportalLogHelper.callLogAndRethrow(() -> Failsafe
                    .with(retryPolicy)
                    .get(() -> getRequestHandler().sendMultipartRequest(HttpVerb.POST, url,
                            authInfo.getWorkgroupSessionId(), payload, filePart)), activity);
        } catch (FailsafeException e) {
            throw handleFailsafePublishedDatasourceException(e);
        }
    }

    /**
     * Every datasource of the site, page by page, until a page comes back short, empty or not at
     * all.
     */
    public List<DatasourceInfo> queryDatasources(VizportalAuthInfo authInfo) {
        // Page numbers start at 1 and rise until a page ends the loop.
        List<DatasourceInfo> datasources = new ArrayList<>();
        for (int pageNumber = 1;; pageNumber++) {
            S response = getResponseForSinglePageDataSource(authInfo, pageNumber);
            // A missing response counts as an empty page and ends the loop, so a failure on page 3
            // returns pages 1 and 2 without any error.
            List<DatasourceInfo> page = response == null ? List.of() : convertTsResponseToDatasourceInfos(response);
            datasources.addAll(page);
            // Only a full page of 1000 asks for more; 2000 datasources take three requests, the
            // last one returning empty.
            if (page.size() < DATASOURCE_NUMBER_PER_PAGE) {
                return datasources;
            }
        }
    }

    /**
     * Returns the response for a single page of data sources in the specified page number.
     */
    protected S getResponseForSinglePageDataSource(VizportalAuthInfo authInfo, int pageNumber) {

        // Asks for the default fields plus the owner name, 1000 per page.
        String url = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("sites/{siteId}/datasources")
                .queryParam("fields", "_default_,owner.name")
                .queryParam("pageSize",
                        DATASOURCE_NUMBER_PER_PAGE)
                .queryParam("pageNumber", pageNumber)
                .build(authInfo.getSiteLuid()).toString();

        VizportalRestApiResponseInfo<S> responseInfo;
        try {
            IActivity activity = new ActivityBuilder().activityName("get-datasources")
                    .sessionId(authInfo.getWorkgroupSessionId()).siteLuid(authInfo.getSiteLuid())
                    .pageNumber(Integer.toString(pageNumber))
                    .pageSize(Long.toString(DATASOURCE_NUMBER_PER_PAGE)).build();
            responseInfo = VizportalLogHelper.callLogAndRethrow(
                    () -> getRequestHandler().sendHttpRequest(HttpVerb.GET, url,
                    authInfo.getWorkgroupSessionId()), activity);
        } catch (HttpClientErrorException | HttpServerErrorException | IllegalArgumentException e) {
            // HTTP 4xx and 5xx errors and IllegalArgumentException become null, which
            // queryDatasources reads as the end of the list.
            return null;
        }

        // An invalid response, or one with nothing unmarshalled, also yields null.
        if (responseInfo != null && !responseInfo.isInvalid()) {
            return responseInfo.getUnmarshalledResponse();
        } else {
            return null;
        }
    }

    /**
     * Returns the {@link VizportalRestApiResponseInfo} with the given URL and auth info.
     */
    protected VizportalRestApiResponseInfo<S> sendRequestForServerInfo(VizportalAuthInfo authInfo) {

        // Points at the serverinfo endpoint directly under the versioned base rather than under a
        // site.
        String url = getApiUriBuilder(authInfo.getInternalServerHost(), getApiVersion())
                .path("serverinfo").build(authInfo.getSiteLuid()).toString();

        // This activity records only the session, with no site, unlike the site-scoped requests.
        IActivity activity = new ActivityBuilder().activityName("get-server-info")
                .sessionId(authInfo.getWorkgroupSessionId()).build();

        VizportalRestApiResponseInfo<S> responseInfo = VizportalLogHelper.callLogAndRethrow(() -> this.vizportalRestApiHttpRequestHandler
                .sendHttpRequest(HttpVerb.GET, url, authInfo.getWorkgroupSessionId()), activity);

        // Same rule as the project page request: an invalid response is reported as null.
        if (responseInfo != null && !responseInfo.isInvalid()) {
            return responseInfo;
        } else {
            return null;
        }
    }

    /**
     * Returns rather than throws, so callers can write throw with it and the compiler sees the
     * branch end. An HTTP status error passes through so publishDatasource can map its code;
     * anything else becomes a VizportalRuntimeException that keeps the cause.
     */
    private RuntimeException handleFailsafePublishedDatasourceException(FailsafeException e) {
        if (e.getCause() instanceof HttpStatusCodeException) {
            return (HttpStatusCodeException) e.getCause();
        } else {
            return new VizportalRuntimeException("Failed to publish datasource", new ServerStatusInfo(
                    new TableauErrorCode(-1052147376), TableauErrorSource.System, TableauStatusCode.UNAVAILABLE), e.getCause());
        }
    }

}
