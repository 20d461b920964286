/*
 * Builds the pieces the CRM analytics REST calls share: JSON headers with a bearer token, the
 * external data request that opens an upload, and the JSON text of any request model.
 */
package com.vallalor.loom.crma.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.lang.api.publishmodel.crma.InsightsExternalDataModel;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;

import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Headers, request models and JSON bodies of the CRM analytics REST calls.
 */
public final class CrmAnalyticsIntegrationUtils {
    /**
     * One mapper serves every call; Jackson's ObjectMapper can be shared between threads once
     * configured, and nothing here changes its configuration.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * No instances: every member is static.
     */
    private CrmAnalyticsIntegrationUtils() {
    }

    /** JSON in and out, authorized by the bearer token. */
    public static HttpHeaders getHttpHeadersForCrmAnalytics(String accessToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        headers.setBearerAuth(accessToken);
        return headers;
    }

    /**
     * The external data record that opens an upload: a CSV dataset named by the output, in its app,
     * with the base64 metadata, replacing the dataset's rows; processing waits for the "Process"
     * action.
     */
    public static InsightsExternalDataModel populatePublishToCrmAnalyticsRequestModel(
            PublishToCrmAnalyticsModel publishToCrmAnalyticsModel, String encodedMetadata) {
        InsightsExternalDataModel model = new InsightsExternalDataModel();
        model.setFormat("Csv");
        model.setEdgemartAlias(publishToCrmAnalyticsModel.getDatasetName());
        model.setEdgemartContainer(publishToCrmAnalyticsModel.getAppName());
        // The metadata string is set exactly as given, so the caller must already have encoded it;
        // nothing here encodes or checks it.
        model.setMetadataJson(encodedMetadata);
        model.setOperation("Overwrite");
        model.setAction("None");
        return model;
    }

    /**
     * Serializes any model with the shared mapper; a model Jackson cannot write raises
     * JsonProcessingException.
     */
    public static String getRequestJson(Object requestModel) throws JsonProcessingException {
        return MAPPER.writeValueAsString(requestModel);
    }
}
