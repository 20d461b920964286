/*
 * Declares the data cloud publish steps. A Salesforce access token from getSalesforceAccessToken
 * is exchanged by getDataCloudJwt for a data cloud token; createDataCloudIngestJob then opens a
 * job whose id is passed, together with that token, to the upload, close or abort, and completion
 * calls. uploadCsvToDataCloud takes only the Salesforce token and the session, which are the
 * inputs of that whole chain.
 */
package com.vallalor.loom.dataCloud.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.dataCloud.models.DataCloudAccessToken;
import com.vallalor.loom.dataCloud.models.DataCloudIngestJob;
import com.vallalor.loom.exceptions.backend.dataCloud.SalesforceAuthenticationException;
import com.vallalor.loom.lang.api.publishmodel.dataCloud.PublishToDataCloudModel;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Publishes CSV outputs to the data cloud through its bulk ingest API: token exchange, ingest job,
 * job data, close or abort.
 */
public interface DataCloudIntergrationService {
    String getDataSpace(FlowEditSession flowEditSession, String connectionId) throws LoomException;

    boolean uploadCsvToDataCloud(PublishToDataCloudModel publishToDataCloudModel, String salesforceAccessToken,
            FlowEditSession flowEditSession) throws URISyntaxException, IOException, LoomException;

    DataCloudIngestJob createDataCloudIngestJob(PublishToDataCloudModel publishToDataCloudModel, String dataCloudAccessToken)
            throws URISyntaxException, JsonProcessingException, LoomException;

    boolean uploadDataToDataCloud(PublishToDataCloudModel publishToDataCloudModel, String jobId, String dataCloudAccessToken)
            throws URISyntaxException, IOException, LoomException;

    /**
     * The chunked variant also takes the session, which the single-call uploadDataToDataCloud does
     * not.
     */
    boolean uploadCsvToDataCloudInChunks(PublishToDataCloudModel publishToDataCloudModel, String jobId,
            String dataCloudAccessToken, FlowEditSession flowEditSession)
            throws IOException, LoomException, URISyntaxException;

    /**
     * jobState carries the state the job is to move to, so one method serves both closing and
     * aborting.
     */
    boolean closeOrAbortDataCloudIngestJob(PublishToDataCloudModel publishToDataCloudModel, String jobId,
            String dataCloudAccessToken, String jobState) throws URISyntaxException, JsonProcessingException, LoomException;

    boolean isDataCloudIngestJobComplete(PublishToDataCloudModel publishToDataCloudModel, String jobId,
            String dataCloudAccessToken) throws LoomException;

    /**
     * Takes the Salesforce token; the job methods take the data cloud token this returns rather
     * than the Salesforce one.
     */
    DataCloudAccessToken getDataCloudJwt(PublishToDataCloudModel publishToDataCloudModel, String salesforceAccessToken,
            FlowEditSession flowEditSession) throws URISyntaxException, JsonProcessingException, LoomException;

    String getSalesforceAccessToken(PublishToDataCloudModel publishToDataCloudModel, FlowEditSession flowEditSession)
            throws SalesforceAuthenticationException;
}
