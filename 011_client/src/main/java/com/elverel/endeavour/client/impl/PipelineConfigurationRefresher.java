/*
 * Fetches the pipeline configuration from the server over HTTP and turns the reply into a
 * PipelineConfiguration. The constructor encodes the startup resource into a FlatBuffers request
 * once and fixes the URL, and each download sends that same body on a GET. The asynchronous
 * download can carry an ETag and reports through Callback. The synchronous one returns its result
 * or throws. Both share the request building and the reply decoding.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.google.flatbuffers.FlatBufferBuilder;
import com.elverel.endeavour.protocol.v1.api.GetPipelineConfigurationReply;
import com.elverel.endeavour.protocol.v1.api.GetPipelineConfigurationRequest;
import com.elverel.telemetry.client.impl.HttpEngineClient;
import com.elverel.telemetry.client.impl.HttpGetWithEntity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.http.HttpStatus;

class PipelineConfigurationRefresher {
    private static final Logger logger = EndeavourLoggerFactory.getLogger(PipelineConfigurationRefresher.class);

    private static final String DOWNLOAD_PIPELINE_CONFIG_PATH = "/configuration/v1";
    private final String getPipelineConfigurationUrl;
    private final byte[] getPipelineConfigurationRequestPayload;

    PipelineConfigurationRefresher(PipelineStartupInfo startupInfo) {
        // The encoded bytes are kept and reused for every request, so the resource sent is fixed
        // at construction.
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int resourcesOffset = ProtocolUtils.createResource(builder, startupInfo.getResource());
        builder.finish(GetPipelineConfigurationRequest.createGetPipelineConfigurationRequest(builder, resourcesOffset));

        this.getPipelineConfigurationRequestPayload = builder.sizedByteArray();
        this.getPipelineConfigurationUrl = String.format("%s%s", startupInfo.getBaseEndpoint(), DOWNLOAD_PIPELINE_CONFIG_PATH);
    }

    public void downloadPipelineConfigurationAsync(HttpEngineClient httpClient, String eTag, final Callback callback) {
        HttpGetWithEntity request = createHttpRequest(eTag);

        httpClient.execute(
            request,
            new HttpResponseFutureCallback("Refresh pipeline configuration ") {
                @Override
                public void completed(final HttpResponse response) {
                    // Spring's HttpStatus.valueOf throws for a status code it does not define.
                    HttpStatus status = HttpStatus.valueOf(response.getStatusLine().getStatusCode());

                    // A 304 means the sent ETag still matches, and the callback is not called at
                    // all.
                    if (status == HttpStatus.NOT_MODIFIED) {
                        logger.debug("Pipeline configuration not modified.");
                    } else if (status == HttpStatus.OK) {
                        PipelineConfiguration pipelineConfiguration = null;
                        try {
                            pipelineConfiguration = createPipelineConfiguration(response);
                        } catch (IOException e) {
                            logger.error("Pipeline configuration processing failed, {} ", response.getStatusLine(), e);
                        }

                        // Receives null if decoding failed, just as it does for unexpected
                        // statuses.
                        callback.update(pipelineConfiguration);

                    } else {
                        callback.update(null);

                        super.completed(response);
                    }
                }
            });
    }

    public PipelineConfiguration downloadPipelineConfiguration(HttpEngineClient httpClient) throws ExecutionException, InterruptedException, IOException {
        // No ETag is sent, so only a 200 counts as success. Any other status is thrown as an
        // HttpResponseException carrying the code and reason phrase.
        HttpGetWithEntity request = createHttpRequest(null);

        HttpResponse response = httpClient.execute(request);
        HttpStatus status = HttpStatus.valueOf(response.getStatusLine().getStatusCode());

        if (status == HttpStatus.OK) {
            return createPipelineConfiguration(response);
        } else {
            throw new HttpResponseException(status.value(), status.getReasonPhrase());
        }
    }

    private HttpGetWithEntity createHttpRequest(String eTag) {
        HttpGetWithEntity request = new HttpGetWithEntity(getPipelineConfigurationUrl);
        request.setEntity(new ByteArrayEntity(getPipelineConfigurationRequestPayload, ContentType.DEFAULT_BINARY));
        // The conditional header is added only for a non-empty ETag, which lets the server reply
        // 304 when nothing changed.
        if (!Strings.isNullOrEmpty(eTag)) {
            request.setHeader("If-None-Match", eTag);
        }

        return request;
    }

    private PipelineConfiguration createPipelineConfiguration(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            // A missing body becomes an IOException, which the async path turns into a null
            // update.
            throw new IOException("Download pipeline request has no entiry");
        }

        Header eTagHeader = response.getFirstHeader("ETag");
        // The ETag header is optional. Without it the new configuration stores null, and a later
        // download made with that value sends no If-None-Match.
        String eTag = eTagHeader == null ? null : eTagHeader.getValue();

        byte[] payload;
        // The content stream is closed even when reading fails.
        try(InputStream stream = entity.getContent()) {
            payload = ByteStreams.toByteArray(stream);
        }

        logger.info("Pipeline configuration size: {}", payload.length);

        // The whole body is read into memory and wrapped as the root reply before the rules are
        // decoded from it.
        PipelineConfiguration pipelineConfiguration = new PipelineConfiguration(
            GetPipelineConfigurationReply.getRootAsGetPipelineConfigurationReply(ByteBuffer.wrap(payload)),
            eTag
        );
        return pipelineConfiguration;
    }

    /**
     * Receives the new configuration, or null when the download or decoding failed.
     */
    interface Callback {
        void update(PipelineConfiguration pipelineConfiguration);
    }
}
