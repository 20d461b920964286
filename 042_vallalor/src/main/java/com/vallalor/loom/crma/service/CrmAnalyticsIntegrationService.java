/*
 * Declares the CRM analytics calls: uploading a CSV with its metadata JSON, the step calls an
 * upload is made of, paging through folders and their datasets, checking for an existing dataset,
 * and obtaining credentials and tokens. The string returned by getInsightsExternalDataId is the id
 * that the part upload, processing and completion check take, so that call comes first; every
 * upload step also takes the access token.
 */
package com.vallalor.loom.crma.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.crma.models.CrmaAnalyticsData;
import com.vallalor.loom.crma.models.Datasets;
import com.vallalor.loom.crma.models.Folders;
import com.vallalor.loom.exceptions.backend.crma.CrmAnalyticsAuthenticationException;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Publishes CSV outputs to a CRM analytics server (an external data record, its parts, then
 * processing) and reads its folders and datasets.
 */
public interface CrmAnalyticsIntegrationService {
    /**
     * Takes the whole CSV file and its metadata JSON together with the token and session; the
     * boolean reports how the upload ended.
     */
    boolean uploadCsv(File localDatasetCsv, String metadataJson, PublishToCrmAnalyticsModel publishToCrmAnalyticsModel,
            String accessToken, FlowEditSession flowEditSession) throws URISyntaxException, IOException, LoomException;

    /**
     * Opens an upload from binaryData and the output's model and returns the external data id the
     * later steps need.
     */
    String getInsightsExternalDataId(byte[] binaryData, String accessToken,
            PublishToCrmAnalyticsModel publishToCrmAnalyticsModel) throws URISyntaxException, IOException, LoomException;

    void uploadDataInParts(File file, String accessToken, String insightsExternalDataId,
            PublishToCrmAnalyticsModel publishToCrmAnalyticsModel, FlowEditSession flowEditSession)
            throws IOException, URISyntaxException, LoomException;

    void processData(String insightsExternalDataId, String accessToken,
            PublishToCrmAnalyticsModel publishToCrmAnalyticsModel)
            throws URISyntaxException, JsonProcessingException, LoomException;

    boolean isUploadCompleted(String accessToken, String insightsExternalDataId,
            PublishToCrmAnalyticsModel publishToCrmAnalyticsModel) throws URISyntaxException, LoomException;

    /**
     * Reads one page, chosen by page, of the folders reachable through the connection key.
     */
    Folders getAllFolders(SalesforceConnectionKey key, FlowEditSession flowEditSession, String page)
            throws URISyntaxException, LoomException;

    Datasets getDatasetsForFolder(SalesforceConnectionKey key, FlowEditSession flowEditSession, String page, String folderId)
            throws URISyntaxException, LoomException;

    Boolean isExistingDataset(CrmaAnalyticsData crmaAnalyticsData) throws URISyntaxException, LoomException;

    /**
     * Both credential methods declare CrmAnalyticsAuthenticationException as their only checked
     * exception, not LoomException.
     */
    SalesforceCredentials getCrmAnalyticsCredentials(SalesforceConnectionKey key, FlowEditSession flowEditSession)
            throws CrmAnalyticsAuthenticationException;

    String getCrmAnalyticsAccessToken(String connectionId, String userName, String server, String className,
            FlowEditSession flowEditSession) throws CrmAnalyticsAuthenticationException;
}
