/*
 * Serializes each batch into one FlatBuffers TfbPostRequestPayload and posts it without waiting.
 * onStart must run first to create the decorated HTTP client, the target URL and the result
 * monitor. The callback sorts each outcome into success, error or failure before handing it on to
 * HttpResponseFutureCallback's own handling.
 */
package com.elverel.telemetry.client.impl;

import com.google.flatbuffers.FlatBufferBuilder;
import com.elverel.telemetry.protocol.TfbPostRequestPayload;
import com.elverel.telemetry.protocol.TfbPostRequests;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

/**
 * Last stage: posts each batch as one TfbPostRequestPayload to {@code <endpoint>/events} and counts
 * the outcomes.
 */
final class EmittingStage extends PipelineStage {
    private static final long RESULT_LOG_INTERVAL_MILLISECONDS = TimeUnit.MINUTES.toMillis(15);

    private HttpEngineClient httpClient;
    private String eventsUrl;
    private IResultMonitor resultMonitor;

    @Override
    public void processInput(List<EventModel> events) {
        // An empty batch sends no request and changes no counter.
        if (events.isEmpty()) {
            return;
        }
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Every event writes its tables into the one shared builder, and the offsets are kept in
        // list order. FlatBuffers needs all children written before the vector and the table that
        // point to them.
        int[] eventOffsets = events.stream().mapToInt(e -> e.buildEvent(builder)).toArray();
        int eventsOffset = TfbPostRequestPayload.createEventsVector(builder, eventOffsets);
        // finish marks the payload as the buffer root, so sizedByteArray returns just the bytes in
        // use, ready to send.
        builder.finish(TfbPostRequestPayload.createTfbPostRequestPayload(
                builder, builder.createString("1.0"), TfbPostRequests.events, eventsOffset));

        HttpPost request = new HttpPost(eventsUrl);
        request.setEntity(new ByteArrayEntity(builder.sizedByteArray(), ContentType.DEFAULT_BINARY));
        httpClient.execute(request, new HttpResponseFutureCallback("Post events ") {
            @Override
            public void completed(HttpResponse response) {
                // Integer division groups the status codes by class: 204 gives 2 and counts as
                // success, while 404 gives 4 and counts as error.
                if (response.getStatusLine().getStatusCode() / 100 == 2) {
                    resultMonitor.recordSuccess();
                } else {
                    resultMonitor.recordError();
                }
                // The base handling runs after the count, so both the monitor and the base
                // callback see every response.
                super.completed(response);
            }

            @Override
            public void failed(Exception e) {
                resultMonitor.recordFailure();
                super.failed(e);
            }

            @Override
            public void cancelled() {
                resultMonitor.recordFailure();
                super.cancelled();
            }
        });
    }

    @Override
    protected void onStart(PipelineStartupInfo startupInfo) {
        httpClient = new HttpEngineClientComputedPropertiesDecorator(HttpEngineClientProvider.get(), startupInfo);
        // TfbPostRequests.names is indexed by the request-type byte, and the same constant fills
        // the payload. This keeps the URL path and the payload's request type in step.
        eventsUrl = startupInfo.getEndpoint() + "/" + TfbPostRequests.names[TfbPostRequests.events];
        resultMonitor = new TelemetryHttpResultMonitor(RESULT_LOG_INTERVAL_MILLISECONDS);
    }
}
