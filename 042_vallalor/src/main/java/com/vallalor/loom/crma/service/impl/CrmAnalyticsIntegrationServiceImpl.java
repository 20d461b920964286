/*
 * Pushes a local CSV dataset to CRM Analytics over its REST API, and lists folders and datasets or
 * checks whether a dataset exists. An upload runs in a fixed order inside uploadCsv.
 * getInsightsExternalDataId creates a header record that carries the base64 metadata and returns
 * its id. uploadDataInParts posts each file chunk tagged with that id, processData PATCHes the
 * record with the Process action, and isUploadCompleted may then be polled. Every REST call shares
 * the injected RestTemplate and headers built from an access token, and all non-2xx or I/O
 * failures pass through handleException, which maps HTTP status codes to typed LoomExceptions.
 */
package com.vallalor.loom.crma.service.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.crma.models.CrmaAnalyticsData;
import com.vallalor.loom.crma.models.Dataset;
import com.vallalor.loom.crma.models.Datasets;
import com.vallalor.loom.crma.models.Folders;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.crma.utils.CrmAnalyticsIntegrationUtils;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsAuthenticationException;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsBadRequestException;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsNotFoundException;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsUploadDataFailedException;
import com.vallalor.loom.lang.api.publishmodel.crma.InsightsExternalDataModel;
import com.vallalor.loom.lang.api.publishmodel.crma.InsightsExternalDataPartModel;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * The Crm Analytics Integration Service implementation
 */
public class CrmAnalyticsIntegrationServiceImpl implements CrmAnalyticsIntegrationService {

	private static final Logger logger = LoggerFactory.getLogger(CrmAnalyticsIntegrationServiceImpl.class);

	private static final int MAX_RETRIES = 3;
	/**
	 * Shared by every POST and PATCH in this class; only ResourceAccessException (I/O failures
	 * such as read timeouts) is retried, up to 3 more times 2 seconds apart, so one call runs at
	 * most 4 times; HTTP error statuses are not retried and reach the caller's catch on the first
	 * attempt.
	 */
	private static final RetryPolicy retryPolicy = new RetryPolicy()
			.retryOn(ResourceAccessException.class)
			.withMaxRetries(MAX_RETRIES)
			.withDelay(2, TimeUnit.SECONDS);

	/**
	 * Key read from the create response, parsed as a map, to get the new header record's id.
	 */
	public static final String INSIGHTS_EXTERNAL_DATA_ID = "id";
	public static final String INSIGHTS_EXTERNAL_DATA_PART_URL = "/services/data/v53.0/sobjects/InsightsExternalDataPart";
	/**
	 * The trailing slash lets processData and isUploadCompleted append the record id directly to
	 * address one record.
	 */
	public static final String INSIGHTS_EXTERNAL_DATA_URL = "/services/data/v53.0/sobjects/InsightsExternalData/";
	/**
	 * Sent as the only field set in processData's body, asking the server to start processing the
	 * parts already posted.
	 */
	public static final String CRMA_PATCH_ACTION = "Process";

	private static final String GET_DATASETS_URL = "/services/data/v53.0/wave/datasets";
	private static final String GET_FOLDER_URL = "/services/data/v53.0/wave/folders";

	/**
	 * Prepended by the folder and dataset listing methods when the built URL does not already
	 * start with it.
	 */
	private static final String HTTPS = "https://";

	/**
	 * Appended to many log patterns; its two placeholders take the server first and the record id
	 * second, so arguments must follow that order.
	 */
	private static final String CRMA_EXTERNAL_DATA_ID = " CRMA server URL: {} & CRMA ExternalDataId: {}";
	private static final String WRITE_TO_CRMA = "WriteToCRMA: ";

	/**
	 * Compared case-insensitively with the session's user agent; on a match uploadCsv returns
	 * right after requesting processing, without polling.
	 */
	private static final String PREP_CONDUCTOR_USER_AGENT = "Prep Conductor - Run Flow";

	private final SalesforceCredentialsProvider credentialsProvider;

	private final RestTemplate restTemplate;

	/**
	 * model, CSV file, token and session are checked non-null, and metadataJson is dereferenced by
	 * getBytes, so null there throws NullPointerException. Returns true on every normal exit,
	 * including when polling is interrupted; any failure surfaces as an exception instead.
	 */
	@Override
	public boolean uploadCsv(
			File localDatasetCsv, String metadataJson,
			PublishToCrmAnalyticsModel publishToCrmAnalyticsModel,
			String accessToken, FlowEditSession flowEditSession)
					throws URISyntaxException, IOException, LoomException {

		checkNotNull(publishToCrmAnalyticsModel, "publishToCrmAnalyticsModel is required.");
		checkNotNull(localDatasetCsv, "localDatasetCsv is required.");
		checkNotNull(accessToken, "accessToken is required.");
		checkNotNull(flowEditSession, "flowEditSession is required.");

		// Step 1	: Resolve the target server
		final String server = publishToCrmAnalyticsModel.getInstanceUrl();

		// Guarded because String.format builds the message eagerly, and File.length() would
		// otherwise be read even when info logging is off.
		if (logger.isInfoEnabled()) {
			logger.info(String.format(WRITE_TO_CRMA +"Preparing to upload %s to %s of size: %s bytes",
				localDatasetCsv.getAbsolutePath(), server, localDatasetCsv.length()));
		}
		// Step 2	: Populate data Request Model
		String insightsExternalDataId = getInsightsExternalDataId(metadataJson.getBytes("UTF-8"), accessToken,
				publishToCrmAnalyticsModel);

		if (logger.isInfoEnabled()) {
			logger.info(WRITE_TO_CRMA + "Uploading {} to" + CRMA_EXTERNAL_DATA_ID,
					localDatasetCsv.getName(), server, insightsExternalDataId);
		}
		// Step 3	: Upload data in parts
		uploadDataInParts(localDatasetCsv, accessToken, insightsExternalDataId, publishToCrmAnalyticsModel, flowEditSession);

		// Step 4	: Processing data
		String message = "Processing data uploaded to";
		logInfoEvent(message, insightsExternalDataId, server);
		// The record id from step 2 must exist before any part can be tagged with it, and the
		// Process PATCH is sent only after the loop in step 3 has posted every part.
		processData(insightsExternalDataId, accessToken, publishToCrmAnalyticsModel);

		// we do not need to poll for status when running with Prep Conductor
		if (!PREP_CONDUCTOR_USER_AGENT.equalsIgnoreCase(flowEditSession.getUserAgent())) {
			// Step 5	: Poll for the status
			logInfoEvent("Poll for upload status: ", insightsExternalDataId, server);
			// Polls every 2 seconds with no cap on attempts; the loop ends when isUploadCompleted
			// returns true, or when it throws for a Failed or NotProcessed status or an HTTP
			// error.
			while (!isUploadCompleted(accessToken, insightsExternalDataId, publishToCrmAnalyticsModel)) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					if (logger.isInfoEnabled()) {
						logger.info(String.format("Interrupting upload to %s", server));
					}
					// An interrupt only stops polling; the method still logs completion and
					// returns true without knowing the final status.
					break;
				}
			}
		}

		if (logger.isInfoEnabled()) {
			logger.info(WRITE_TO_CRMA + "Finished uploading {} to" + CRMA_EXTERNAL_DATA_ID,
					localDatasetCsv.getName(), server, insightsExternalDataId);
		}

		return true;
	}

	/**
	 * Base64-encodes the metadata bytes (3 bytes become 4 characters), lets the utility build the
	 * request model from the publish model plus that string, serializes it and POSTs it with
	 * retry. The id field of the response body is returned, and any failure, including a bad cast,
	 * is mapped by handleException.
	 */
	@Override
	public String getInsightsExternalDataId(byte[] binaryData,
											String accessToken,
											PublishToCrmAnalyticsModel publishToCrmAnalyticsModel)
													throws URISyntaxException, IOException, LoomException {
		final String serverUrl = publishToCrmAnalyticsModel.getInstanceUrl() + INSIGHTS_EXTERNAL_DATA_URL;
		URI uri = new URI(serverUrl);
		URLEncoder.encode(serverUrl, StandardCharsets.UTF_8.toString());
		HttpHeaders headers = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(accessToken);

		// Encode the given data into base64 for request
		String encodedData = Base64.getEncoder().encodeToString(binaryData);
		InsightsExternalDataModel requestModel = CrmAnalyticsIntegrationUtils.populatePublishToCrmAnalyticsRequestModel(
				publishToCrmAnalyticsModel, encodedData);
		String requestJson = CrmAnalyticsIntegrationUtils.getRequestJson(requestModel);

		HttpEntity<String> request = new HttpEntity<String>(requestJson, headers);
		if (logger.isDebugEnabled()) {
			logger.debug(WRITE_TO_CRMA + "getInsightsExternalDataId request body: {}", request.getBody());
		}

		try {

			// uri is passed again only as the log's server argument, and null stands for the id
			// because no record exists yet.
			ResponseEntity<Object> result = this.restTemplatePostWithRetry(uri, request, uri, null);

			// A JSON object body requested as Object.class is deserialized by Jackson into a Map,
			// so the id is read by key; a null body or non-map body throws inside the try and is
			// mapped below.
			return (String) ((Map<?, ?>) result.getBody()).get(INSIGHTS_EXTERNAL_DATA_ID);
		} catch (Exception e) {
			// handleException returns the exception rather than throwing it, so the throw here is
			// what ends the method.
			throw handleException(e, serverUrl, "");
		}
	}

	/**
	 * Wraps postForEntity in the shared retry policy. Both callbacks only log, and after the last
	 * retry fails the exception propagates to the caller, whose catch hands it to handleException.
	 */
	private ResponseEntity<Object> restTemplatePostWithRetry(URI uri, HttpEntity<String> request, URI serverUrl, String insightsExternalDataId) {
		ResponseEntity<Object> result = Failsafe.with(retryPolicy)
				.onFailedAttempt(throwable -> logger.warn(WRITE_TO_CRMA + "Getting I/O Read timeout error on POST request " +
					"to upload data to CRMA Job. Retrying {} CRMA server URL: {} & CRMA ExternalDataId: {}", serverUrl, insightsExternalDataId))
				.onFailure(throwable -> logger.error(WRITE_TO_CRMA + "Getting I/O Read timeout on POST request to " +
					"upload data to CRMA Job after {} retries. CRMA server URL: {} & CRMA ExternalDataId: {}", MAX_RETRIES, serverUrl, insightsExternalDataId))
				.get(() -> restTemplate.postForEntity(uri, request, Object.class));
		return result;
	}

	/**
	 * LoomFileUtils splits the file with its default buffer size into a map keyed by part number,
	 * and each part is posted as its own record linked by insightsExternalDataId. The first part
	 * that fails aborts the loop with a mapped exception, leaving earlier parts already posted.
	 */
	@Override
	public void uploadDataInParts(File file, String accessToken, String insightsExternalDataId,
									PublishToCrmAnalyticsModel publishToCrmAnalyticsModel, FlowEditSession flowEditSession)
											throws IOException, URISyntaxException, LoomException {

		// Split file into chunks
		Map<Integer, File> fileParts = LoomFileUtils.splitFile(file, flowEditSession, LoomFileUtils.FILE_SPLIT_DEFAULT_BUFFER_SIZE);

		for (int partNumber : fileParts.keySet()) {
			HttpHeaders headers = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(accessToken);
			// Each chunk is read whole into memory and then base64-encoded, so a 3,000,000-byte
			// chunk becomes a 4,000,000-character string in the JSON body.
			byte[] binaryData = FileUtils.readFileToByteArray(fileParts.get(partNumber));
			String encodedData = Base64.getEncoder().encodeToString(binaryData);
			InsightsExternalDataPartModel requestModel = new InsightsExternalDataPartModel();
			requestModel.setEncodedDataFile(encodedData);
			requestModel.setInsightsExternalDataId(insightsExternalDataId);
			// The number sent is the map key from the split, so the server receives whatever
			// numbering LoomFileUtils assigns.
			requestModel.setPartNumber(partNumber);
			String requestJson = CrmAnalyticsIntegrationUtils.getRequestJson(requestModel);
			URI uri = new URI(publishToCrmAnalyticsModel.getInstanceUrl() + INSIGHTS_EXTERNAL_DATA_PART_URL);
			if (logger.isDebugEnabled()) {
				logger.debug(WRITE_TO_CRMA + "Uploading chunk {} from {}" + CRMA_EXTERNAL_DATA_ID,
					partNumber, fileParts.get(partNumber).getAbsolutePath(), uri, insightsExternalDataId);
			}
			HttpEntity<String> request = new HttpEntity<String>(requestJson, headers);

			try {
				ResponseEntity<Object> result = this.restTemplatePostWithRetry(uri, request, uri, insightsExternalDataId);
				if (logger.isDebugEnabled()) {
					logger.debug(WRITE_TO_CRMA + "uploadDataInParts result: {}" + CRMA_EXTERNAL_DATA_ID, result,
							uri, insightsExternalDataId);
				}
			} catch (Exception e) {
				// Gets the bare instance URL rather than the part URL; handleException only uses
				// it for logging, the host of 400/401/403 errors and the 404 message.
				throw handleException(e, publishToCrmAnalyticsModel.getInstanceUrl(), insightsExternalDataId);
			}
		}
	}

	/**
	 * The PATCH targets the single header record at instance URL + record path + id, with a body
	 * whose only set field is the Process action. Retry is set up inline because
	 * restTemplatePostWithRetry can only POST.
	 */
	@Override
	public void processData(String insightsExternalDataId, String accessToken,
			PublishToCrmAnalyticsModel publishToCrmAnalyticsModel)
					throws URISyntaxException, JsonProcessingException, LoomException {

		String serverUrl =
				publishToCrmAnalyticsModel.getInstanceUrl() + INSIGHTS_EXTERNAL_DATA_URL + insightsExternalDataId;
		logInfoEvent("Processing data at", insightsExternalDataId, serverUrl);

		HttpHeaders reqHeaders = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(accessToken);
		InsightsExternalDataModel requestModel = new InsightsExternalDataModel();
		requestModel.setAction(CRMA_PATCH_ACTION);
		String requestJson = CrmAnalyticsIntegrationUtils.getRequestJson(requestModel);
		HttpEntity<String> requestEntity = new HttpEntity<String>(requestJson, reqHeaders);

		if (logger.isDebugEnabled()) {
			logger.debug(WRITE_TO_CRMA + "processData request body: {}" + CRMA_EXTERNAL_DATA_ID,
				requestEntity.getBody(), serverUrl, insightsExternalDataId);
		}

		try {
			// exchange is given the URL as a String here, so RestTemplate treats it as a URI
			// template, unlike the URI objects used elsewhere.
			ResponseEntity<Object> result = Failsafe.with(retryPolicy)
					.onFailedAttempt(throwable -> logger.warn(WRITE_TO_CRMA + "Getting I/O Read timeout error on PATCH call " +
						"to upload CRMA data chunks Job. Retrying." +  CRMA_EXTERNAL_DATA_ID, serverUrl, insightsExternalDataId))
					.onFailure(throwable -> logger.error(WRITE_TO_CRMA + "Getting I/O Read timeout on PATCH call to upload" +
						" CRMA data chunks Job after {} retries." + CRMA_EXTERNAL_DATA_ID, MAX_RETRIES, serverUrl, insightsExternalDataId))
					.get(() -> restTemplate.exchange(
							serverUrl, HttpMethod.PATCH, requestEntity, Object.class));
				if (logger.isDebugEnabled()) {
					logger.debug(
							WRITE_TO_CRMA + "processData result: {}" + CRMA_EXTERNAL_DATA_ID,
							result, serverUrl, insightsExternalDataId);
				}
		} catch (Exception e) {
			throw handleException(e, serverUrl, insightsExternalDataId);
		}
	}

	/**
	 * Parameters arrive as message, id, server, but the pattern prints the server first, so they
	 * are passed in swapped order to match.
	 */
	private static void logInfoEvent(String message, String insightsExternalDataId, String serverUrl) {
		if (logger.isInfoEnabled()) {
			logger.info(WRITE_TO_CRMA + message + CRMA_EXTERNAL_DATA_ID, serverUrl, insightsExternalDataId);
		}
	}

	/**
	 * Sends a single GET without retry and reads Status and StatusMessage from the body map.
	 * Failed or NotProcessed throws an upload-failed exception carrying the server's message; New,
	 * InProgress or Queued returns false; any other value returns true, e.g. "Completed".
	 * String.matches needs the whole value to match, so "InProgressX" counts as complete.
	 */
	@Override
	public boolean isUploadCompleted(String accessToken, String insightsExternalDataId,
			PublishToCrmAnalyticsModel publishToCrmAnalyticsModel)
					throws URISyntaxException, LoomException {

		final String serverUrl =
				publishToCrmAnalyticsModel.getInstanceUrl() + INSIGHTS_EXTERNAL_DATA_URL + insightsExternalDataId;
		URI uri = new URI(serverUrl);

		HttpHeaders headers = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(accessToken);
		HttpEntity<String> request = new HttpEntity<String>(headers);
		String status;
		String errorMsg;

		// Only the HTTP call and body parsing are mapped by handleException; the status checks
		// below run outside this try.
		try {
			ResponseEntity<Object> result = restTemplate.exchange(
				uri, HttpMethod.GET, request, Object.class);

			status = (String) ((Map<?, ?>) result.getBody()).get("Status");
			errorMsg = (String) ((Map<?, ?>) result.getBody()).get("StatusMessage");

		} catch (Exception e) {
		throw handleException(e, serverUrl, insightsExternalDataId);
		}


		if (status.matches("Failed|NotProcessed")) {
			CrmAnalyticsUploadDataFailedException e = new CrmAnalyticsUploadDataFailedException(
					new ServerStatusInfo(new TableauErrorCode(1166235379), TableauErrorSource.DataSource, TableauStatusCode.INTERNAL),errorMsg);
			logger.error(String.format(WRITE_TO_CRMA + "Error writing to CRM Analytics server %s: ", uri), e);
			throw e;
		} else if (status.matches("New|InProgress|Queued")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Resolves credentials through the provider, then GETs the default folders path, or the page
	 * path when page is non-blank, since page replaces everything after the instance URL. The
	 * body's totalSize is only logged; a null body throws inside the try and is mapped.
	 */
	@Override
	public Folders getAllFolders(SalesforceConnectionKey key, FlowEditSession flowEditSession, String page)
			throws URISyntaxException, LoomException {

		checkNotNull(key, "Salesforce connection key is required.");

		SalesforceCredentials credentials = getCrmAnalyticsCredentials(key, flowEditSession);
		String serverUrl = credentials.getIdentity().getInstanceUrl() + GET_FOLDER_URL;

		if (StringUtils.isNotBlank(page)) {
			serverUrl = credentials.getIdentity().getInstanceUrl() + page;
		}

		if (logger.isInfoEnabled()) {
			logger.info(String.format("Getting folders from %s", serverUrl));
		}

		HttpHeaders headers = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(credentials.getAccessToken());
		HttpEntity<String> request = new HttpEntity<String>(headers);

		try {
			if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith(HTTPS)) {
				serverUrl = HTTPS + serverUrl;
			}

			URI uri = new URI(serverUrl);

			ResponseEntity<Folders> result = restTemplate.exchange(
					uri, HttpMethod.GET, request,
					Folders.class);

			int totalSize = result.getBody().getTotalSize();

			if (logger.isInfoEnabled()) {
				logger.info(String.format("Got %d folders from %s", totalSize, serverUrl));
			}

			return result.getBody();

		} catch (Exception e) {
			throw handleException(e, serverUrl, "");
		}
	}

	/**
	 * Same flow as getAllFolders but for datasets in one folder. The folderId is added as a query
	 * parameter in both URL forms.
	 */
	@Override
	public Datasets getDatasetsForFolder(
			SalesforceConnectionKey key, FlowEditSession flowEditSession, String page, String folderId)
					throws URISyntaxException, LoomException {
		checkNotNull(key, "Salesforce connection key is required.");
		checkNotNull(folderId, "folderId is required.");

		final SalesforceCredentials credentials = getCrmAnalyticsCredentials(key, flowEditSession);

		String serverUrl = credentials.getIdentity().getInstanceUrl() + GET_DATASETS_URL + "?folderId=" + folderId;

		HttpHeaders headers = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(credentials.getAccessToken());
		HttpEntity<String> request = new HttpEntity<String>(headers);

		if (StringUtils.isNotBlank(page)) {
			// Appends with & because the page path is expected to carry its own query string
			// already, while the default form above starts the query with ?.
			serverUrl = credentials.getIdentity().getInstanceUrl() + page + "&folderId=" + folderId;
		}

		if (logger.isInfoEnabled()) {
			logger.info(String.format("Getting datasets from %s", serverUrl));
		}

		try {
			if (StringUtils.isNotBlank(serverUrl) && !serverUrl.startsWith(HTTPS)) {
				serverUrl = HTTPS + serverUrl;
			}
			URI uri = new URI(serverUrl);
			ResponseEntity<Datasets> result = restTemplate.exchange(
					uri, HttpMethod.GET, request,
					Datasets.class);
			return  result.getBody();
		} catch (Exception e) {
			throw handleException(e, serverUrl, "");
		}

	}

	/**
	 * Uses the caller's access token when non-blank, otherwise fetches one through the credentials
	 * provider with class "salesforce". It then GETs the dataset by name; the name is put into the
	 * path as given, without encoding.
	 */
	@Override
	public Boolean isExistingDataset(CrmaAnalyticsData crmaAnalyticsData) throws URISyntaxException, LoomException {

		checkNotNull(crmaAnalyticsData, "crmaAnalyticsData is required.");
		checkNotNull(crmaAnalyticsData.getInstanceUrl(), "instanceUrl is required.");
		checkNotNull(crmaAnalyticsData.getDataSetName(), "DataSetName is required.");
		checkNotNull(crmaAnalyticsData.getUserName(), "UserName is required.");
		checkNotNull(crmaAnalyticsData.getConnectionId(), "ConnectionId is required.");


		String accessToken = StringUtils.isNotBlank(crmaAnalyticsData.getAccessToken()) ?
				crmaAnalyticsData.getAccessToken() :
				getCrmAnalyticsAccessToken(crmaAnalyticsData.getConnectionId(), crmaAnalyticsData.getUserName(),
						crmaAnalyticsData.getInstanceUrl(), "salesforce", crmaAnalyticsData.getFlowEditSession());

		final String serverUrl = crmaAnalyticsData.getInstanceUrl() + GET_DATASETS_URL + "/" + crmaAnalyticsData.getDataSetName();

		if (logger.isInfoEnabled()) {
			logger.info(String.format("Checking if dataset %s exists at %s", crmaAnalyticsData.getDataSetName(), serverUrl));
		}

		URI uri = new URI(serverUrl);

		HttpHeaders headers = CrmAnalyticsIntegrationUtils.getHttpHeadersForCrmAnalytics(accessToken);
		HttpEntity<String> request = new HttpEntity<String>(headers);

		try {

			ResponseEntity<Dataset> result = restTemplate.exchange(
					uri, HttpMethod.GET, request,
					Dataset.class);

			// true only for a 2xx response with a non-null body; an empty 2xx body reports the
			// dataset as absent.
			return result.getBody() != null;
		} catch (HttpClientErrorException.NotFound e) {
			// A 404 is an expected answer meaning no such dataset. This catch must stay before the
			// generic one, which would otherwise turn it into a NotFound exception.
			return false;
		} catch (Exception e) {
			throw handleException(e, serverUrl, "");
		}
	}

	/**
	 * Any exception from the provider becomes an authentication exception carrying the server from
	 * the key's attributes. The original cause is logged but not attached to the thrown exception.
	 */
	@Override
	public SalesforceCredentials getCrmAnalyticsCredentials(SalesforceConnectionKey key, FlowEditSession flowEditSession)
			throws CrmAnalyticsAuthenticationException {
		try {
			return credentialsProvider.getCurrentCredentials(key, flowEditSession);
		} catch (Exception e) {
			// Read only for the error message; these are the same attribute keys that
			// getCrmAnalyticsAccessToken puts into the keys it builds.
			final String user = key.getConnectionAttributes().get("username");
			final String server = key.getConnectionAttributes().get("server");

			CrmAnalyticsAuthenticationException err = new CrmAnalyticsAuthenticationException(
				new ServerStatusInfo(new TableauErrorCode(-1903202919), TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT), server);
			logger.error(String.format("Authentication error as user \"%s\" at \"%s\":", user, server), e);
			throw err;
		}
	}

	/**
	 * Builds a connection key from the id and username, server and class attributes, and returns
	 * only the access token of the resolved credentials.
	 */
	@Override
	public String getCrmAnalyticsAccessToken(String connectionId, String userName, String server,
			String className, FlowEditSession flowEditSession) throws CrmAnalyticsAuthenticationException {

		Map<String, String> connectionAttributes = new HashMap<>();
		connectionAttributes.put("username", userName);
		connectionAttributes.put("server", server);
		connectionAttributes.put("class", className);

		if (logger.isInfoEnabled()) {
			logger.info(String.format("Authenticating as user \"%s\" at \"%s\"", userName, server));
		}

		final SalesforceConnectionKey key = new SalesforceConnectionKey(connectionId, connectionAttributes);
		final SalesforceCredentials credentials = getCrmAnalyticsCredentials(key, flowEditSession);
		return credentials.getAccessToken();
	}

	/**
	 * Logs the failure, then maps HTTP status codes: 400 to bad request and 401 or 403 to
	 * authentication error, both with the host parsed from server; 404 to not found with the full
	 * server string; anything else, or a non-HTTP exception, goes to handleUncategorizedException.
	 * Parsing server can throw URISyntaxException, and a server string without a scheme yields a
	 * null host.
	 */
	private static LoomException handleException (Exception e, String server, String insightsExternalDataId) throws URISyntaxException {

		logger.error(String.format(WRITE_TO_CRMA + "Error writing to CRM Analytics server %s: " + CRMA_EXTERNAL_DATA_ID, server, insightsExternalDataId),  e);

		if (e instanceof HttpStatusCodeException) {
			switch (((HttpStatusCodeException) e).getStatusCode().value()) {
				case 400:
					return new CrmAnalyticsBadRequestException(
						new ServerStatusInfo(
							new TableauErrorCode(1277962717),
							TableauErrorSource.Client,
							TableauStatusCode.INVALID_ARGUMENT
						),
						(new URI(server)).getHost(), e
					);

				case 401:
				case 403:
					return new CrmAnalyticsAuthenticationException(
						new ServerStatusInfo(
							new TableauErrorCode(-1557817227), TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT),
						(new URI(server)).getHost()
					);

				case 404:
					return new CrmAnalyticsNotFoundException(
							new ServerStatusInfo(
								new TableauErrorCode(391607690), TableauErrorSource.Client, TableauStatusCode.NOT_FOUND),
							server);

				default:
					return handleUncategorizedException(e);
			}
		}

		return handleUncategorizedException(e);
	}

	/**
	 * An exception that is already a LoomException is returned as is, so typed errors thrown
	 * inside a try keep their type; anything else is wrapped in a generic LoomException with the
	 * cause attached. This logs a second time after handleException.
	 */
	private static LoomException handleUncategorizedException (Exception e) {
		logger.error("Error Writing to CRM Analytics: ", e);

		if (e instanceof LoomException) {
			return (LoomException) e;
		} else {
			return new LoomException(
				new ServerStatusInfo(
					new TableauErrorCode(749666999), TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN
				), "loomLangResourceBundle", e);
		}
	}

	/**
	 * Both collaborators are stored as given without null checks; every REST call uses
	 * restTemplate, and the credential and token lookups use credentialsProvider.
	 */
	public CrmAnalyticsIntegrationServiceImpl(SalesforceCredentialsProvider credentialsProvider, RestTemplate restTemplate) {
		this.credentialsProvider = credentialsProvider;
		this.restTemplate = restTemplate;
	}
}
