/*
 * Publishes an extract as a datasource on a server: publish rewrites the target URL, authenticates
 * the user through TableauServerAuthUtil, measures the extract's size, and hands parameters
 * carrying the retry count, auth info and the shared REST client to DatasourcePublishUtil. The URL
 * is switched to https when an encrypted channel is required and not disabled for the prep engine,
 * and is then given a fixed port in a Hyperforce environment. Every publish call, successful or
 * not, ends with one structured log event recording timing, size, retry count and HTTP status. The
 * two authenticate methods apply only the https rewrite before delegating.
 */
package com.vallalor.loom.vizportal;

import com.google.common.base.Stopwatch;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.loom.vizportal.restApi.v23.VizportalRestApiClientV23;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that makes a call to publish given datasource on conductor server
 */
public class ConductorDatasourcePublisher implements DatasourcePublisher {

    private static final Logger logger = LoggerFactory.getLogger(ConductorDatasourcePublisher.class);
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(DatasourcePublisher.class);

    /**
     * Logged as the status when publish ends without a VizportalApiException, including when it
     * fails some other way.
     */
    private static final String DEFAULT_PUBLISH_DATASOURCE_STATUS_CODE = "200";

    /**
     * One client created per publisher and passed into every publish call.
     */
    private final VizportalRestApiClientV23 vizportalRestApiClientV23;

    private final TableauServerAuthUtil tableauServerAuthUtil;

    private final int publishDatasourceRetryTimes;

    private final boolean isHyperforceEnvironment;

    /**
     * Port forced onto the URL only when isHyperforceEnvironment is true.
     */
    private final int publishPort;

    private static final boolean DEFAULT_HYPERFORCE_ENABLED = false;

    private static final int DEFAULT_PUBLISH_PORT = 80;

    private final boolean encryptedChannelRequired;

    private final boolean prepengineEncryptedChannelDisabled;

    public ConductorDatasourcePublisher(int publishDatasourceRetryTimes,
                                        TableauServerAuthUtil tableauServerAuthUtil,
                                        boolean encryptedChannelRequired,
                                        boolean prepengineEncryptedChannelDisabled,
                                        boolean isHyperforceEnvironment,
                                        int publishPort) {
        this.vizportalRestApiClientV23 = new VizportalRestApiClientV23();
        this.tableauServerAuthUtil = tableauServerAuthUtil;
        this.publishDatasourceRetryTimes = publishDatasourceRetryTimes;
        this.encryptedChannelRequired = encryptedChannelRequired;
        this.prepengineEncryptedChannelDisabled = prepengineEncryptedChannelDisabled;
        this.isHyperforceEnvironment = isHyperforceEnvironment;
        this.publishPort = publishPort;
    }

    /**
     * Defaults are Hyperforce off and port 80; the port has no effect while Hyperforce is off.
     */
    public ConductorDatasourcePublisher(int publishDatasourceRetryTimes,
                                        TableauServerAuthUtil tableauServerAuthUtil,
                                        boolean encryptedChannelRequired,
                                        boolean prepengineEncryptedChannelDisabled) {
        this(publishDatasourceRetryTimes, tableauServerAuthUtil, encryptedChannelRequired, prepengineEncryptedChannelDisabled, DEFAULT_HYPERFORCE_ENABLED, DEFAULT_PUBLISH_PORT);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Publish the datasource through DatasourcePublishUtil
     * Return the published datasource metadata.
     */
    @Override
    public DatasourceMetadata publish(DatasourcePublishParameters publishParameters, long userId,
                                String publishServerUrl) throws VizportalAuthenticationException, FileNotFoundException,
            VizportalPublishDatasourceException, VizportalQueryException {

        String publishServerUrlStr = publishServerUrl;
        // The https rewrite needs both flags: encryption required and not disabled for the prep
        // engine.
        if (encryptedChannelRequired && !prepengineEncryptedChannelDisabled) {
            publishServerUrlStr = updateUrlToEncryptedEndpoint(publishServerUrlStr);
        }

        if (isHyperforceEnvironment) {
            publishServerUrlStr = updateUrlForHyperforceEnvironment(publishServerUrlStr);
        }

        Stopwatch stopwatch = Stopwatch.createStarted();
        String httpStatusCode = DEFAULT_PUBLISH_DATASOURCE_STATUS_CODE;
        long fileSize = 0;

        try {
            logger.info("Publishing extract file {} to project {} as datasource named {} for user {}",
                    publishParameters.extractFilePath, publishParameters.projectName,
                    publishParameters.datasourceName, userId);

            FlowEditSession flowEditSession = publishParameters.getFlowEditSession();

            VizportalAuthInfo authInfo;

            // A flow edit session, when present, is passed through to authentication; otherwise
            // the user id and URL alone are used.
            if (flowEditSession != null) {
                authInfo = tableauServerAuthUtil.authenticate(userId, publishServerUrlStr, flowEditSession);
            } else {
                authInfo = tableauServerAuthUtil.authenticate(userId, publishServerUrlStr);
            }

            // Verify if tds path exist passed to us
            if (!new File(publishParameters.tdsFilePath).exists()) {
                logger.error("The tds file {} does not exist!", publishParameters.tdsFilePath);
            } else {
                logger.info("The tds file {} exists on file system.", publishParameters.tdsFilePath);
            }

            // Get the published extract size
            if (!StringUtils.isEmpty(publishParameters.extractFilePath)) {
                File extractPath = new File(LoomFileUtils.resolveSampleTflOutputPath(publishParameters.extractFilePath));
                if (extractPath.exists()) {
                    fileSize = extractPath.length();
                }
            }

            // Get a clone of publishParameters and insert retryTimes, auth info and client
            publishParameters = publishParameters.withRetryTimes(publishDatasourceRetryTimes)
                    .withAuthInfo(authInfo)
                    .withVizportalRestApiClient(vizportalRestApiClientV23);

            return DatasourcePublishUtil.publish(publishParameters);

        } catch (VizportalApiException e) {
            // The status code from the API error replaces the default before rethrowing, so the
            // log event reflects the server's answer.
            httpStatusCode = e.getHttpStatusCode();
            throw e;
        } finally {
            // The logged URL is the rewritten one, which is an empty string if a rewrite failed.
            StructuredLogAttributeMap attrMap = StructuredLogAttributeMap.of(
                    "project-luid", publishParameters.projectLuid,
                    "project-name", publishParameters.projectName,
                    "datasource-name", publishParameters.datasourceName,
                    "publish-server-url", publishServerUrlStr,
                    "extract-file-path", publishParameters.extractFilePath);
            attrMap.put("user-id", userId);
            // Elapsed milliseconds divided by 1000 as a double, e.g. 2500 ms is logged as 2.5
            // seconds.
            attrMap.put("elapsed", (double) stopwatch.elapsed(TimeUnit.MILLISECONDS)/1000);
            attrMap.put("retry-times", publishParameters.retryTimes);
            attrMap.put("datasource-size", fileSize);
            attrMap.put("http-status-code", httpStatusCode);
            structuredLogger.info(EventType.fromString("flow-publish-datasource"), attrMap);
        }
    }

    /**
     * Authenticate to Server, and return the vizportal auth info
     */
    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl)
            throws VizportalAuthenticationException {
        String serverUrlStr = serverUrl;
        // Only the https rewrite is applied here; the Hyperforce port is not.
        if (encryptedChannelRequired && !prepengineEncryptedChannelDisabled) {
            serverUrlStr = updateUrlToEncryptedEndpoint(serverUrlStr);
        }

        return tableauServerAuthUtil.authenticate(userId, serverUrlStr);
    }

    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl, FlowEditSession flowEditSession)
            throws VizportalAuthenticationException {
        String serverUrlStr = serverUrl;
        if (encryptedChannelRequired && !prepengineEncryptedChannelDisabled) {
            serverUrlStr = updateUrlToEncryptedEndpoint(serverUrlStr);
        }

        return tableauServerAuthUtil.authenticate(userId, serverUrlStr, flowEditSession);
    }

    /**
     * Utility to set the protocol of publishing URL to "https" instead of "http"
     *
     * @param urlToEncrypt Input server publishing URL
     * @return With the https as the protocol ([0]://[1]/[2]).
     *          Empty string if the input urlToEncrypt is not a valid URL
     */
    private String updateUrlToEncryptedEndpoint(String urlToEncrypt) {

        logger.info("Updating server URL {} to encrypted endpoint for authentication", urlToEncrypt);

        String newUrlString = "";
        try {
            URL urlOriginal = new URL(urlToEncrypt);
            URL urlNew = new URL("https", urlOriginal.getHost(), -1, urlOriginal.getFile());
            newUrlString = urlNew.toString();

            logger.info("Updated server URL to encrypted endpoint for authentication: {}", newUrlString);
        } catch (Exception e) {
            logger.error("Malformed publishServerUrl passed to DatasourcePublisher: old url {}, new url {}",
                    urlToEncrypt, newUrlString);
        }
        return newUrlString;
    }

    /**
     * Utility to change port of url when published in HyperForce environment
     *
     * @param url Input server publishing URL
     * @return The URL with the configured publish port.
     *          Empty string if the input url is not a valid URL
     */
    private String updateUrlForHyperforceEnvironment(String url) {

        logger.info("Updating server URL {} for hyperforce environment", url);

        String newUrlString = "";
        try {
            URL urlOriginal = new URL(url);
            // Keeps protocol, host, and path with query, and replaces any port with publishPort.
            URL urlNew = new URL(urlOriginal.getProtocol(), urlOriginal.getHost(), this.publishPort, urlOriginal.getFile());
            newUrlString = urlNew.toString();

            logger.info("Updated server URL for hyperforce environment: {}", newUrlString);
        } catch (Exception e) {
            logger.error("Malformed publishServerUrl passed to DatasourcePublisher: old url {}, new url {}",
                    url, newUrlString);
        }
        return newUrlString;
    }
}
