/*
 * Builds the headers and JSON bodies for data cloud calls; unlike the CRM analytics headers, the
 * content type is chosen per call, while answers are always requested as JSON.
 */
package com.vallalor.loom.dataCloud.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Headers and JSON bodies of the data cloud REST calls.
 */
public final class DataCloudIntegrationUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private DataCloudIntegrationUtils() {
    }

    /** The body's content type, JSON answers, authorized by the bearer token. */
    public static HttpHeaders getHttpHeadersForDataCloud(String accessToken, String contentType) {
        HttpHeaders headers = new HttpHeaders();
        // parseMediaType throws InvalidMediaTypeException for text that is not a media type, so a
        // bad contentType fails here, before any request is built.
        headers.setContentType(MediaType.parseMediaType(contentType));
        headers.setAccept(List.of(MediaType.APPLICATION_JSON));
        headers.setBearerAuth(accessToken);
        return headers;
    }

    public static String getRequestJson(Object requestModel) throws JsonProcessingException {
        return MAPPER.writeValueAsString(requestModel);
    }
}
