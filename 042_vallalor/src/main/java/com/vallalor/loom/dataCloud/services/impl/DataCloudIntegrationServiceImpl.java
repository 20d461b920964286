/*
 * Publishes a local CSV file to a Data Cloud ingestion job over REST and maps HTTP failures to
 * LoomException subtypes. uploadCsvToDataCloud drives the flow: it trades the Salesforce access
 * token for a Data Cloud JWT scoped to a chosen data space, creates an upsert job, PUTs the CSV
 * either whole or in split chunks, then PATCHes the job to "UploadComplete". A failure during an
 * upload PATCHes the job to "Aborted" before the mapped exception is thrown. All requests share
 * one RestTemplate, and the close and status methods replace its request factory. The two POSTs
 * retry on connection-level errors through one static retry policy.
 */
package com.vallalor.loom.dataCloud.services.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.dataCloud.models.DataCloudAccessToken;
import com.vallalor.loom.dataCloud.models.DataCloudIngestJob;
import com.vallalor.loom.dataCloud.models.DataCloudIngestJobDataUpload;
import com.vallalor.loom.dataCloud.models.DataCloudIngestJobInfo;
import com.vallalor.loom.dataCloud.services.DataCloudIntergrationService;
import com.vallalor.loom.dataCloud.utils.DataCloudIntegrationUtils;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudAuthenticationException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudBadRequestException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudConflictException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudDataSpaceNotFoundException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudForbiddenException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudNotFoundException;
import com.vallalor.loom.exceptions.backend.dataCloud.DataCloudServerException;
import com.vallalor.loom.exceptions.backend.dataCloud.SalesforceAuthenticationException;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.CloseJobDataModel;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.CreateJobDataModel;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.PublishToDataCloudModel;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.elverel.server.status.reporting.HttpStatusCode;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class DataCloudIntegrationServiceImpl implements DataCloudIntergrationService {
    // Data space picked first when it is available
    private static String DEFAULT_DATA_SPACE = "default";

    /**
     * Shared by every request method and not final: closeOrAbortDataCloudIngestJob and
     * isDataCloudIngestJobComplete install a new request factory on it, so any request sent after
     * either of them runs also goes through that factory.
     */
    private RestTemplate restTemplate;
    private static final int MAX_RETRIES = 3;
    /**
     * 146800640 is 140 × 1024 × 1024; it is passed as the size argument to the CSV split routine
     * used by the chunked upload.
     */
    private static int DATA_CLOUD_FILE_SPLIT_DEFAULT_BUFFER_SIZE = 146800640;
    /**
     * Retries only on ResourceAccessException, which RestTemplate throws for I/O errors such as
     * read timeouts, not for HTTP error statuses. It allows three retries after the first attempt,
     * so up to four attempts, one second apart. It is static, so every instance shares it. Only
     * the job-creation and JWT POSTs use it.
     */
    private static final RetryPolicy retryPolicy = new RetryPolicy()
        .retryOn(ResourceAccessException.class)
        .withMaxRetries(MAX_RETRIES)
        .withDelay(1, TimeUnit.SECONDS);
    private static final Logger logger = LoggerFactory.getLogger(DataCloudIntegrationServiceImpl.class);

    /**
     * Used only by getSalesforceAccessToken.
     */
    private final SalesforceCredentialsProvider credentialsProvider;

    /**
     * Creates its own RestTemplate with default settings.
     */
    public DataCloudIntegrationServiceImpl(SalesforceCredentialsProvider credentialsProvider) {
        this.restTemplate = new RestTemplate();
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Lets the caller supply the RestTemplate, so its settings and error handler come from
     * outside.
     */
    public DataCloudIntegrationServiceImpl(SalesforceCredentialsProvider credentialsProvider, RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Lists the data spaces for the connection through the native API. It returns "default" when
     * that name is present, and otherwise the first name in natural String order. A null or empty
     * list throws DataCloudDataSpaceNotFoundException.
     */
    @Override
    public String getDataSpace(FlowEditSession flowEditSession, String connectionId)
        throws LoomException {
        Preconditions.checkNotNull(flowEditSession, "flowEditSession is required.");
        Preconditions.checkNotNull(connectionId, "connectionId is required.");

        // list all available data spaces from Salesforce Data Cloud
        List<String> dataSpaces = NativeApiSingleton.getInstance().listWarehouses(flowEditSession, connectionId, null);

        // Both null and empty lists end here, so a caller never gets a null data space back.
        if (dataSpaces == null || dataSpaces.isEmpty()) {
            throw new DataCloudDataSpaceNotFoundException(new ServerStatusInfo(new TableauErrorCode(
                1962463770), TableauErrorSource.Client, TableauStatusCode.PERMISSION_DENIED));
        }

        // pick and return the default data space if it exists
        for (String dataSpace : dataSpaces) {
            // The match is exact and case-sensitive. For ["sales", "default", "alpha"] it returns
            // "default", but "Default" would not match.
            if (dataSpace.equals(DEFAULT_DATA_SPACE)) {
                return dataSpace;
            }
        }

        // if no default data space, choose the first data space in sorted order from Salesforce Data Cloud
        Collections.sort(dataSpaces);
        // Collections.sort reorders the list returned by listWarehouses in place. For ["sales",
        // "alpha"] the result is "alpha". Uppercase sorts before lowercase, so ["beta", "Alpha"]
        // gives "Alpha".
        return dataSpaces.get(0);
    }

    /**
     * Create Data Cloud Job and uploads CSV file to Salesforce Data Cloud in 3 steps
     * 1) Create the ingest job at Salesforce Data Cloud - DataCloudIngestJob
     * 2) Upload the job data from publishToDataCloudModel.getLocalTempFilePath(), in a single batch or in chunks
     * 3) Notify Salesforce Data Cloud to enqueue upload job data
     * @param publishToDataCloudModel
     * @param salesforceAccessToken
     * @param flowEditSession
     * @return true when the job data has been uploaded and the job is closed
     * @throws URISyntaxException
     * @throws IOException
     * @throws LoomException
     */
    @Override
    public boolean uploadCsvToDataCloud(PublishToDataCloudModel publishToDataCloudModel, String salesforceAccessToken,
                                        FlowEditSession flowEditSession) throws URISyntaxException, IOException, LoomException {
        Preconditions.checkNotNull(publishToDataCloudModel, "publishToDataCloudModel is required.");
        Preconditions.checkNotNull(salesforceAccessToken, "salesforceAccessToken is required.");

        // Stays null if getDataCloudJwt returns no token object; the null is then passed to
        // createDataCloudIngestJob, whose precondition rejects it.
        String dataCloudJwt = null;

        DataCloudAccessToken dataCloudAccessTokenObject = getDataCloudJwt(
            publishToDataCloudModel, salesforceAccessToken, flowEditSession);

        // Besides the JWT, the token response carries the instance URL of the ingestion API, which
        // is stored on the model before any job request is built.
        if (dataCloudAccessTokenObject != null) {
            publishToDataCloudModel.setIngestionApiInstanceUrl(
                dataCloudAccessTokenObject.getDcInstanceUrl());
            dataCloudJwt = dataCloudAccessTokenObject.getDcAccessToken();
        }

        String server = publishToDataCloudModel.getInstanceUrl();

        logger.info(String.format("Preparing to create a Data Cloud Ingest job to %s", server));

        // Create the Ingestion Job at Salesforce Data Cloud
        DataCloudIngestJob newJob = createDataCloudIngestJob(publishToDataCloudModel, dataCloudJwt);
        String jobId = newJob.getId();

        // An empty job id skips both upload and close, and the method falls through to return
        // false.
        if (!jobId.isEmpty()) {
            logger.info(String.format("Data Cloud Ingest job %s has been created. Preparing to upload job data to %s", jobId, server));

            // The "writeToDataCloudPerformanceImprovements" flag picks the path. When it is on,
            // the file is split and PUT chunk by chunk. When it is off, the whole file is read
            // into memory and sent in one PUT.
            boolean isUploadDataCompleted = false;

            // Read, split and upload data to Data Cloud in chunks
            if (FeatureFlags.isFeatureFlagEnabled("writeToDataCloudPerformanceImprovements")) {
                isUploadDataCompleted = uploadCsvToDataCloudInChunks(publishToDataCloudModel, jobId, dataCloudJwt, flowEditSession);
            } else {
                isUploadDataCompleted = uploadDataToDataCloud(publishToDataCloudModel, jobId, dataCloudJwt);
            }

            // The job is closed only after every upload step reports success. A false upload
            // leaves the job open and returns false.
            if (isUploadDataCompleted) {
                logger.info(String.format("Data Cloud Ingest job data has been uploaded to %s. Preparing to close the job %s", server, jobId));

                // Job notification to start job. Job state: "UploadComplete"
                if (closeOrAbortDataCloudIngestJob(publishToDataCloudModel, jobId, dataCloudJwt, "UploadComplete")) {
                    // Job has been upload and active
                    logger.info(String.format(
                        "The Data Cloud Ingest Job: %s is closed. The uploaded data is enqueued for processing", jobId));
                    return true;
                }
            }

        }

        logger.error(String.format("Failed to upload CSV file to Data Cloud %s", server));
        // Reached when the job id is empty, the upload returns false, or the close call returns
        // false. Exceptions from the helpers propagate instead of reaching this line.
        return false;
    }

    /**
     * POSTs a JSON request to "<instanceUrl>/api/v1/ingest/jobs" to open an upsert job for the
     * model's object and connector name, and returns the response body, which carries the job id.
     * The POST is retried under retryPolicy.
     */
    @Override
    public DataCloudIngestJob createDataCloudIngestJob(PublishToDataCloudModel publishToDataCloudModel,
                                                       String dataCloudAccessToken)
        throws URISyntaxException, JsonProcessingException, LoomException {
        Preconditions.checkNotNull(publishToDataCloudModel, "publishToDataCloudMode is required");
        Preconditions.checkNotNull(dataCloudAccessToken, "dataCloudAccessToken is required");

        String connectorName = publishToDataCloudModel.getConnectorName();
        String objectName = publishToDataCloudModel.getObjectName();

        // Built from getInstanceUrl, not from the ingestion API URL that uploadCsvToDataCloud
        // stores on the model.
        String serverUrl = publishToDataCloudModel.getInstanceUrl() + "/api/v1/ingest/jobs";

        HttpHeaders headers = DataCloudIntegrationUtils
            .getHttpHeadersForDataCloud(dataCloudAccessToken, "application/json");

        // Create an upsert job
        CreateJobDataModel requestModel = new CreateJobDataModel();
        requestModel.setObject(objectName);
        requestModel.setSourceName(connectorName);
        requestModel.setOperation("upsert");

        // Serialized outside the try, so a JsonProcessingException reaches the caller as is rather
        // than being mapped by handleException.
        String requestJson = DataCloudIntegrationUtils.getRequestJson(requestModel);

        try {
            if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith("https://")) {
                serverUrl = "https://" + serverUrl;
            }

            URI url = new URI(serverUrl);

            HttpEntity<String> request = new HttpEntity(requestJson, headers);

            // Use Failsafe to handle and retry when we get I/O read timeout error
            ResponseEntity<DataCloudIngestJob> result = Failsafe.with(retryPolicy)
                .onFailedAttempt(throwable -> logger.warn(
                    "Getting I/O Read timeout error on POST request to create a Bulk Ingestion Job. Retrying."))
                .onFailure(throwable -> logger.error(
                    "Getting I/O Read timeout on POST request to create a Bulk Ingestion Job after {} retries.", MAX_RETRIES))
                .get(() -> restTemplate.postForEntity(url, request, DataCloudIngestJob.class));

            // With RestTemplate's default error handler, 4xx and 5xx responses throw
            // HttpStatusCodeException, so reaching here means a non-error status.
            return result.getBody();

        } catch (Exception e) {
            logger.error(String.format("Failed to create a job to Salesforce Data Cloud."), e);
            // A ResourceAccessException caught here becomes DataCloudConflictException and skips
            // handleException. Every other exception, including a URISyntaxException from new URI,
            // goes through handleException.
            if (e instanceof ResourceAccessException) {
                throw new DataCloudConflictException(new ServerStatusInfo(
                    new TableauErrorCode(-2087849094),
                    TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT
                ));
            } else {
                throw handleException(e, serverUrl, publishToDataCloudModel);
            }
        }
    }

    /**
     * PUTs the whole temporary CSV file as one "text/csv" body to the job's "/batches" endpoint.
     * It returns true only for HTTP 202 and aborts the job on any exception inside the try.
     */
    @Override
    public boolean uploadDataToDataCloud(PublishToDataCloudModel publishToDataCloudModel, String jobId,
                                         String dataCloudAccessToken)
        throws URISyntaxException, IOException, LoomException {

        Preconditions.checkNotNull(publishToDataCloudModel, "publishToDataCloudMode is required.");
        Preconditions.checkNotNull(jobId, "Job ID is required.");
        Preconditions.checkNotNull(dataCloudAccessToken, "dataCloudAccessToken is required.");

        File csvTempFile = new File(publishToDataCloudModel.getLocalTempFilePath());

        String serverUrl = publishToDataCloudModel.getInstanceUrl()
            + "/api/v1/ingest/jobs/" + jobId
            + "/batches";

        HttpHeaders headers = DataCloudIntegrationUtils
            .getHttpHeadersForDataCloud(dataCloudAccessToken, "text/csv");

        // Reads the full file into memory before the try. An IOException here leaves the job open
        // and is not mapped by handleException.
        byte[] jobData = FileUtils.readFileToByteArray(csvTempFile);

        try {
            if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith("https://")) {
                serverUrl = "https://" + serverUrl;
            }

            URI url = new URI(serverUrl);

            HttpEntity<byte[]> request = new HttpEntity(jobData, headers);

            ResponseEntity<DataCloudIngestJobDataUpload> result =
                restTemplate.exchange(url, HttpMethod.PUT, request, DataCloudIngestJobDataUpload.class);

            // Only 202 counts as success. With the default error handler, error statuses throw
            // into the catch instead, so a false return here means some other non-error status
            // such as 200.
            if (result.getStatusCode().value() != HttpStatusCode.SC_ACCEPTED.getCode()) {
                // Failed to upload job data
                return false;
            }

            return true;

        } catch (Exception e) {
            // The abort PATCH runs before the mapped exception is thrown. If the abort itself
            // fails, closeOrAbortDataCloudIngestJob throws its own mapped exception, and that one
            // escapes in place of the upload error.
            logger.error(String.format("Failed to upload job data with job ID %s to " +
                "Salesforce Data Cloud. Abort the job.", jobId), e);
            // Abort the job
            closeOrAbortDataCloudIngestJob(publishToDataCloudModel, jobId, dataCloudAccessToken, "Aborted");
            logger.info(String.format("The Data Cloud Ingest Job: %s has been aborted to server: %s", jobId, serverUrl));
            throw handleException(e, serverUrl, publishToDataCloudModel);
        }
    }

    /**
     * Splits the CSV at the model's temporary path into chunk files and PUTs them one at a time,
     * in list order, to the same "/batches" URL. It returns false at the first non-202 response,
     * aborts the job on any exception, and returns true once every chunk is accepted.
     */
    @Override
    public boolean uploadCsvToDataCloudInChunks(PublishToDataCloudModel publishToDataCloudModel, String jobId,
                                                String dataCloudAccessToken, FlowEditSession flowEditSession)
        throws IOException, LoomException, URISyntaxException {
        Preconditions.checkNotNull(publishToDataCloudModel, "publishToDataCloudMode is required.");
        Preconditions.checkNotNull(jobId, "Job ID is required.");
        Preconditions.checkNotNull(dataCloudAccessToken, "dataCloudAccessToken is required.");

        String serverUrl = publishToDataCloudModel.getInstanceUrl()
            + "/api/v1/ingest/jobs/" + jobId
            + "/batches";

        HttpHeaders headers = DataCloudIntegrationUtils
            .getHttpHeadersForDataCloud(dataCloudAccessToken, "text/csv");

        // Split the file into separate files (chunks)
        List<File> fileInChunks = LoomFileUtils.splitCsvFileIntoChunksWithHeader(
            publishToDataCloudModel.getLocalTempFilePath(), flowEditSession, DATA_CLOUD_FILE_SPLIT_DEFAULT_BUFFER_SIZE);

        // Counts the chunks uploaded so far. It is read before the increment, so the log shows
        // 1-based numbers and get(chunkIndex) is the current chunk. The first chunk logs as "chunk
        // 1".
        int chunkIndex = 0;

        //Upload file in chunks
        for (File chunk : fileInChunks) {
            // Each chunk is read into memory on its own, so at most one chunk's bytes are held at
            // a time. An IOException here escapes the loop without aborting the job.
            byte[] jobDataInChunks = FileUtils.readFileToByteArray(chunk);
            logger.info(String.format("Data Cloud Ingest job data has started: uploading chunk %d from %s to %s",
                chunkIndex + 1, fileInChunks.get(chunkIndex).getAbsolutePath(), serverUrl));
            chunkIndex++;
            try {
                if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith("https://")) {
                    serverUrl = "https://" + serverUrl;
                }
                URI url = new URI(serverUrl);

                HttpEntity<byte[]> request = new HttpEntity<>(jobDataInChunks, headers);

                ResponseEntity<DataCloudIngestJobDataUpload> result =
                    restTemplate.exchange(url, HttpMethod.PUT, request, DataCloudIngestJobDataUpload.class);

                // The chunk file is deleted once its PUT returns, before the status check, so a
                // chunk answered with a non-202 status is also removed. Chunks after a failing one
                // are neither uploaded nor deleted by this loop.
                chunk.delete();

                // Returning here stops the loop, so later chunks are not sent and the job is not
                // aborted.
                if (result.getStatusCode().value() != HttpStatusCode.SC_ACCEPTED.getCode()) {
                    // Failed to upload job data
                    return false;
                }
            } catch (Exception e) {
                logger.error(String.format("Failed to upload job data with job ID %s to " +
                    "Salesforce Data Cloud. Abort the job.", jobId), e);

                // Abort the job
                closeOrAbortDataCloudIngestJob(publishToDataCloudModel, jobId, dataCloudAccessToken, "Aborted");
                logger.info(String.format("The Data Cloud Ingest Job: %s has been aborted to server: %s", jobId, serverUrl));
                throw handleException(e, serverUrl, publishToDataCloudModel);
            }
        }
        // An empty chunk list also reaches here, so the method returns true without any PUT.
        return true;
    }

    /**
     * PATCHes the job at "<instanceUrl>/api/v1/ingest/jobs/<jobId>" with a JSON body holding only
     * jobState. This class passes "UploadComplete" to close the job and "Aborted" to abort it. It
     * returns true only for HTTP 200.
     */
    @Override
    public boolean closeOrAbortDataCloudIngestJob(PublishToDataCloudModel publishToDataCloudModel,
                                                  String jobId, String dataCloudAccessToken,
                                                  String jobState)
        throws URISyntaxException, JsonProcessingException, LoomException {
        Preconditions.checkNotNull(publishToDataCloudModel, "publishToDataCloudMode is required.");
        Preconditions.checkNotNull(jobId, "Job ID is required.");
        Preconditions.checkNotNull(dataCloudAccessToken, "dataCloudAccessToken is required.");

        String serverUrl = publishToDataCloudModel.getInstanceUrl() + "/api/v1/ingest/jobs/" + jobId;

        HttpHeaders headers = DataCloudIntegrationUtils
            .getHttpHeadersForDataCloud(dataCloudAccessToken, "application/json");

        // The JDK HttpURLConnection behind RestTemplate's default factory cannot send PATCH, so an
        // Apache HttpClient factory is set first. It is set on the shared restTemplate, so it
        // stays in place for later calls.
        HttpClient httpClient = HttpClientBuilder.create().build();
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClient));

        // Close or abort the job
        CloseJobDataModel requestModel = new CloseJobDataModel();
        requestModel.setState(jobState);
        String requestJson = DataCloudIntegrationUtils.getRequestJson(requestModel);

        try {
            if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith("https://")) {
                serverUrl = "https://" + serverUrl;
            }

            URI url = new URI(serverUrl);

            HttpEntity<String> request = new HttpEntity(requestJson, headers);

            ResponseEntity<Object> result =
                restTemplate.exchange(url, HttpMethod.PATCH, request, Object.class);

            // Unlike the upload, which expects 202, success here is exactly 200.
            if (result.getStatusCode().value() != HttpStatusCode.SC_OK.getCode()) {
                // Failed to close the job
                return false;
            }

            return true;

        } catch (Exception e) {
            logger.error(String.format("Failed to close or abort the job %s to Salesforce Data Cloud", jobId), e);
            throw handleException(e, serverUrl, publishToDataCloudModel);
        }
    }

    /**
     * GETs the job and returns true only when the status is 200 and the job state equals
     * "JobComplete", ignoring case. For example, "InProgress" or "jobcomplete" give false and true
     * respectively. It makes one request and does not poll.
     */
    @Override
    public boolean isDataCloudIngestJobComplete(PublishToDataCloudModel publishToDataCloudModel,
                                                String jobId, String dataCloudAccessToken)
        throws LoomException {
        Preconditions.checkNotNull(publishToDataCloudModel, "publishToDataCloudMode is required.");
        Preconditions.checkNotNull(jobId, "Job ID is required.");
        Preconditions.checkNotNull(dataCloudAccessToken, "dataCloudAccessToken is required.");

        String serverUrl = publishToDataCloudModel.getInstanceUrl() + "/api/v1/ingest/jobs/" + jobId;

        HttpHeaders headers = DataCloudIntegrationUtils
            .getHttpHeadersForDataCloud(dataCloudAccessToken, "application/json");

        HttpClient httpClient = HttpClientBuilder.create().build();
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(httpClient));

        try {
            if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith("https://")) {
                serverUrl = "https://" + serverUrl;
            }

            URI url = new URI(serverUrl);

            HttpEntity<String> request = new HttpEntity(headers);

            ResponseEntity<DataCloudIngestJobInfo> result =
                restTemplate.exchange(url, HttpMethod.GET, request, DataCloudIngestJobInfo.class);

            if (result.getStatusCode().value() != HttpStatusCode.SC_OK.getCode() ||
                !result.getBody().getState().equalsIgnoreCase("JobComplete")) {
                // All the job data has not been processed or failed to get Ingest job information
                return false;
            }

            return true;

        } catch (Exception e) {
            logger.error(String.format("Failed to get the job information for job %s to Salesforce Data Cloud", jobId), e);
            throw handleException(e, serverUrl, publishToDataCloudModel);
        }
    }

    /**
     * Get Data Cloud JWT from the current Salesforce access token
     * @param publishToDataCloudModel
     * @param salesforceAccessToken
     * @param flowEditSession
     * @return A DataCloudAccessToken object
     * @throws URISyntaxException
     * @throws JsonProcessingException
     * @throws LoomException
     */
    @Override
    public DataCloudAccessToken getDataCloudJwt(
        PublishToDataCloudModel publishToDataCloudModel, String salesforceAccessToken,
        FlowEditSession flowEditSession)
        throws URISyntaxException, JsonProcessingException, LoomException {
        // Only the instance URL is checked; a null model fails here with a NullPointerException
        // before any check message applies.
        Preconditions.checkNotNull(publishToDataCloudModel.getInstanceUrl(), "instanceUrl is required.");
        Preconditions.checkNotNull(salesforceAccessToken, "salesforceAccessToken is required.");

        // Resolved before the try, so DataCloudDataSpaceNotFoundException or any error from the
        // native API reaches the caller without going through handleException.
        String dataSpace = getDataSpace(flowEditSession, publishToDataCloudModel.getConnectionId());

        String serverUrl = publishToDataCloudModel.getInstanceUrl()
            + "/services/a360/token";

        // The Salesforce token is passed to the header helper and also sent in the form body as
        // subject_token.
        HttpHeaders headers = DataCloudIntegrationUtils
            .getHttpHeadersForDataCloud(salesforceAccessToken, "application/x-www-form-urlencoded");

        MultiValueMap<String, String> map= new LinkedMultiValueMap<String, String>();

        // The form body of the token exchange: the grant type, the Salesforce token and its type,
        // and the data space chosen above, so the JWT is issued for that one data space.
        map.add("grant_type", "urn:salesforce:grant-type:external:cdp");
        map.add("subject_token", salesforceAccessToken);
        map.add("subject_token_type", "urn:ietf:params:oauth:token-type:access_token");
        map.add("dataspace", dataSpace);

        try {
            if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith("https://")) {
                serverUrl = "https://" + serverUrl;
            }

            URI url = new URI(serverUrl);

            HttpEntity<MultiValueMap<String, String>> request = new HttpEntity(map, headers);

            // Use Failsafe to handle and retry when we get I/O read timeout error
            ResponseEntity<DataCloudAccessToken> result = Failsafe.with(retryPolicy)
                .onFailedAttempt(throwable -> logger.warn(
                    "Getting I/O Read timeout error on POST request to get a JWT. Retrying."))
                .onFailure(throwable -> logger.error(
                    "Getting I/O Read timeout error on POST request to get a JWT after {} retries.", MAX_RETRIES))
                .get(() -> restTemplate.postForEntity(url, request, DataCloudAccessToken.class));

            // The returned token is not used; the call queries the credentials provider
            getSalesforceAccessToken(publishToDataCloudModel, flowEditSession);

            // The body is a DataCloudAccessToken holding both the JWT and the ingestion API
            // instance URL that uploadCsvToDataCloud reads.
            return result.getBody();

        } catch (Exception e) {
            logger.error(String.format("Failed to get data cloud access token."), e);
            throw handleException(e, serverUrl, publishToDataCloudModel);
        }
    }

    /**
     * Builds a SalesforceConnectionKey from the model's connection id and a map of username,
     * server and class. It returns the current access token from the credentials provider, or ""
     * when the provider returns null.
     */
    @Override
    public String getSalesforceAccessToken(PublishToDataCloudModel publishToDataCloudModel,
                                           FlowEditSession flowEditSession) throws SalesforceAuthenticationException {

        // These three attributes, together with the connection id, make up the key the provider
        // looks credentials up by.
        Map<String, String> connectionAttributes = new HashMap<>();
        connectionAttributes.put("username", publishToDataCloudModel.getUserName());
        connectionAttributes.put("server", publishToDataCloudModel.getInstanceUrl());
        connectionAttributes.put("class", "salesforce-genie");

        logger.info(String.format("Authenticating as user \"%s\" at \"%s\"",
            publishToDataCloudModel.getUserName(), publishToDataCloudModel.getInstanceUrl()));

        SalesforceConnectionKey key = new SalesforceConnectionKey(
            publishToDataCloudModel.getConnectionId(), connectionAttributes);

        SalesforceCredentials salesforceCredentials = null;

        try {
            // Any exception from the provider is logged with the user name and instance URL and
            // turned into SalesforceAuthenticationException. The original exception is logged but
            // not passed into the new one.
            salesforceCredentials = credentialsProvider.getCurrentCredentials(key, flowEditSession);
        } catch (Exception e) {
            SalesforceAuthenticationException err = new SalesforceAuthenticationException(
                new ServerStatusInfo(
                    new TableauErrorCode(1925086531),
                    TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED),
                publishToDataCloudModel.getInstanceUrl());
            logger.error(String.format("Authentication error as user \"%s\" at \"%s\":",
                publishToDataCloudModel.getUserName(), publishToDataCloudModel.getInstanceUrl()), e);
            throw err;
        }

        // A null credentials object gives "" rather than null, so callers get a non-null string
        // whenever no exception is thrown.
        return salesforceCredentials != null ? salesforceCredentials.getAccessToken() : "";
    }

    /**
     * Returns, and does not throw, the LoomException that matches the failure, so each caller
     * writes "throw handleException(...)". HTTP errors are mapped by status code, a socket write
     * error by its message, and anything else falls through to a generic unknown-error
     * LoomException that carries the original exception.
     */
    private static LoomException handleException(Exception e, String serverUrl,
                                                 PublishToDataCloudModel publishToDataCloudModel) {
        logger.error(String.format("Error uploading job data to Data Cloud from server %s: ", serverUrl), e);

        // HttpStatusCodeException covers both client (4xx) and server (5xx) errors from
        // RestTemplate.
        if (e instanceof HttpStatusCodeException) {
            switch (((HttpStatusCodeException) e).getStatusCode().value()) {
                case 401:
                    return new DataCloudAuthenticationException(new ServerStatusInfo(
                        new TableauErrorCode(-1743608533),
                        TableauErrorSource.Client, TableauStatusCode.UNAUTHENTICATED),
                        serverUrl);
                case 400:
                    return new DataCloudBadRequestException(new ServerStatusInfo(
                        new TableauErrorCode(-2130470371),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT),
                        serverUrl);
                case 403:
                    return new DataCloudForbiddenException(new ServerStatusInfo(
                        new TableauErrorCode(1169069673),
                        TableauErrorSource.Client, TableauStatusCode.PERMISSION_DENIED),
                        serverUrl);
                // The not-found exception is built from the connector and object names instead of
                // the server URL, so the message points at the target object rather than the
                // endpoint.
                case 404:
                    return new DataCloudNotFoundException(new ServerStatusInfo(
                        new TableauErrorCode(-226885187),
                        TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT),
                        publishToDataCloudModel.getConnectorName(), publishToDataCloudModel.getObjectName());
                // Besides this 409 case, createDataCloudIngestJob also produces a
                // DataCloudConflictException directly for a ResourceAccessException.
                case 409:
                   return new DataCloudConflictException(new ServerStatusInfo(
                       new TableauErrorCode(651796727),
                       TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT));
                // Only a 500 gives a plain LoomException with an INTERNAL status. Other 5xx codes,
                // such as 502 or 503, fall to the default case below.
                case 500:
                    return new LoomException(new ServerStatusInfo(
                        new TableauErrorCode(-1038811221),
                        TableauErrorSource.System, TableauStatusCode.INTERNAL),
                        serverUrl);
                // Any status not listed above, for example 429 or 503, becomes
                // DataCloudServerException.
                default:
                    return new DataCloudServerException(new ServerStatusInfo(
                        new TableauErrorCode(-405400519),
                        TableauErrorSource.System, TableauStatusCode.INTERNAL),
                        serverUrl);
            }
        } else if (e instanceof ResourceAccessException && e.getMessage().contains("socket write error")) {
            // Matching is done on the exception message text. A connection-level failure whose
            // message contains "socket write error" is reported as permission denied, while other
            // ResourceAccessExceptions reach the generic case.
            return new DataCloudForbiddenException(new ServerStatusInfo(
                new TableauErrorCode(-813138297),
                TableauErrorSource.Client, TableauStatusCode.PERMISSION_DENIED),
                serverUrl);
        }

        // Fallback for everything else, including URISyntaxException and runtime errors from the
        // response handling. It uses the UNKNOWN status and keeps the original exception as the
        // cause.
        return new LoomException(new ServerStatusInfo(
            new TableauErrorCode(-1789354619),
            TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN),
            "loomlangResourceBundle", e);
    }
}
