/*
 * Fetches the pipeline configuration from the telemetry endpoint and turns the response into a
 * PipelineConfiguration. The constructor builds the FlatBuffers request body and the URL once.
 * Both download methods build the same GET request with that body attached. The async path can
 * send the last ETag as If-None-Match and reports the result through Callback. The sync path sends
 * no ETag and throws on any status other than 200.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.google.flatbuffers.FlatBufferBuilder;
import com.elverel.telemetry.protocol.TfbConfigRequestPayload;
import com.elverel.telemetry.protocol.TfbConfigResponsePayload;
import com.elverel.telemetry.protocol.TfbGetRequests;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.http.HttpStatus;

/**
 * Downloads the pipeline configuration from the telemetry endpoint.
 */
class PipelineConfigurationRefresher {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(PipelineConfigurationRefresher.class);

    private final byte[] requestPayload;
    private final String getEventsConfigurationUrl;

    /**
     * The request body is built once and reused for every download. A null product version or pod
     * name is sent as an empty string.
     */
    PipelineConfigurationRefresher(PipelineStartupInfo startupInfo) {

        FlatBufferBuilder builder = new FlatBufferBuilder();
        ComputedProperties cp = startupInfo.getComputedProperties();

        DeploymentInfoImpl deploymentInfo = cp.getDeploymentInfo();
        String podName = deploymentInfo == null ? null : deploymentInfo.getPodName();

        String productVersion = cp.getProductVersion();
        // The product family, product version and pod name are taken from the startup info's
        // computed properties; the other values are fixed.
        int requestPayloadOffset = TfbConfigRequestPayload.createTfbConfigRequestPayload(
                builder,
                builder.createString("1.0"),
                (byte) 0,
                cp.getTfbProductFamily(),
                builder.createString(productVersion==null ? "" : productVersion),
                builder.createString(podName==null ? "" : podName),
                (byte) 2);

        builder.finish(requestPayloadOffset);
        // sizedByteArray copies just the finished bytes, so the array holds only this request.
        requestPayload = builder.sizedByteArray();

        // The URL is the endpoint, a slash, then the first entry of TfbGetRequests.names.
        getEventsConfigurationUrl = String.format(
                "%s%s%s",
                startupInfo.getEndpoint(),
                "/",
                TfbGetRequests.names[0]);
    }

    interface Callback {
        void update(PipelineConfiguration input);
    }

    public void downloadPipelineConfigurationAsync(HttpEngineClient httpClient, String eTag, Callback callback) {
        HttpGetWithEntity request = createHttpRequest(eTag);

        httpClient.execute(request, new HttpResponseFutureCallback("Refresh pipeline configuration ") {
            @Override
            public void completed(HttpResponse response) {
                // On 304 the callback is not called, so the caller keeps the configuration it
                // already has.
                HttpStatus status = HttpStatus.valueOf(response.getStatusLine().getStatusCode());
                if (status == HttpStatus.NOT_MODIFIED) {
                    logger.debug("Pipeline configuration not modified.");
                }else if ( status == HttpStatus.OK ) {
                    PipelineConfiguration pipelineConfiguration = null;

                    try {
                        // If parsing fails, the callback below receives null.
                        pipelineConfiguration = createPipelineConfiguration(response);
                    } catch (IOException e) {
                        logger.warn("Pipeline configuration processing failed, {} ", response.getStatusLine(), e.getMessage());
                    }

                    callback.update(pipelineConfiguration);
                }else{
                    // Any status other than 200 or 304 gives the callback null before the base
                    // class handles the response.
                    callback.update(null);
                    super.completed(response);
                }
            }
        });
    }

    public PipelineConfiguration downloadPipelineConfiguration(HttpEngineClient httpClient) throws ExecutionException, InterruptedException, IOException {
        // No ETag is sent, so the server is not asked for a 304 and a 200 response is the only one
        // that returns a result.
        HttpGetWithEntity request = createHttpRequest(null);
        HttpResponse response = httpClient.execute(request);
        HttpStatus status = HttpStatus.valueOf(response.getStatusLine().getStatusCode());

        if(status == HttpStatus.OK ){
            return createPipelineConfiguration(response);
        }else{
           throw new HttpResponseException(status.value(), status.getReasonPhrase());
        }
    }

    private HttpGetWithEntity createHttpRequest(String eTag) {
        HttpGetWithEntity request = new HttpGetWithEntity(getEventsConfigurationUrl);
        // The binary request body is sent with a GET, which HttpGetWithEntity allows.
        request.setEntity(new ByteArrayEntity(requestPayload, ContentType.DEFAULT_BINARY));

        // Both null and empty ETags leave out the conditional header.
        if(!Strings.isNullOrEmpty(eTag)) {
            request.setHeader(HttpHeaders.IF_NONE_MATCH, eTag);
        }
        return request;
    }

    private PipelineConfiguration createPipelineConfiguration(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new IOException("Download pipeline request has no entiry");
        }

        Header eTagHeader = response.getFirstHeader(HttpHeaders.ETAG);
        // Absent when the response has no ETag header; the resulting configuration then has a null
        // ETag.
        String eTag = eTagHeader == null ? null : eTagHeader.getValue();

        byte[] payload;
        // try-with-resources closes the response stream even if reading it fails.
        try( InputStream stream = entity.getContent() ){
            payload = ByteStreams.toByteArray(stream);
        }

        PipelineConfiguration pipelineConfiguration = new PipelineConfiguration(
                TfbConfigResponsePayload.getRootAsTfbConfigResponsePayload(ByteBuffer.wrap(payload)),
                eTag);

        return pipelineConfiguration;
    }
}
