package com.elverel.endeavour.client.impl;

import com.elverel.telemetry.client.impl.HttpEngineClient;
import com.elverel.telemetry.client.impl.HttpEngineClientProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.slf4j.Logger;

// EndeavourEntityForwarder implementation for HTTP POSTing entities to specified endpoint and handling the response in a callback.
// The following class is responsible for:
// - Passing HTTP POST requests off to the async http engine
class EndeavourHttpPostForwarder implements EndeavourEntityForwarder {
    private static final String REQUEST_ID_HEADER_KEY = "x-amzn-RequestId";
    private static final Logger logger = EndeavourLoggerFactory.getLogger(EndeavourHttpPostForwarder.class);
    private HttpEngineClient asyncEngine;

    private String endpointBasePath;
    // Cache of URIs to the endpoint -- can be used as a slight performance improvement
    private volatile Map<String, URI> endpointPathToURICache;

    @Override
    public void forwardEntities(byte[] payload, String destinationPath) {
        // The first use of a path builds and caches its URI, and a malformed URI drops this
        // payload with only a debug log.
        if (!endpointPathToURICache.containsKey(destinationPath)) {
            try {
                var endpointAddressURI = new URI(this.endpointBasePath + destinationPath);
                endpointPathToURICache.put(destinationPath, endpointAddressURI);
            } catch (URISyntaxException ex) {
                logger.debug("Could not create URI for http post: " + ex.getMessage());
                return;
            }
        }
        // A fresh id per request goes in the header and names the callback, which ties log lines
        // to the request.
        var requestId = UUID.randomUUID().toString();
        var request = new HttpPost(endpointPathToURICache.get(destinationPath));
        request.addHeader(REQUEST_ID_HEADER_KEY, requestId);

        request.setEntity(new ByteArrayEntity(payload, ContentType.DEFAULT_BINARY));

        // The call is asynchronous, the callback only logs the outcome, and nothing is retried.
        asyncEngine.execute(request, new HttpResponseFutureCallback(requestId));

    }

    /**
     * This must run before forwardEntities, and calling it again replaces the engine and clears
     * the cache.
     */
    @Override
    public void startPostProcessor(String endpointBasePath) {
        this.asyncEngine = HttpEngineClientProvider.get();
        this.endpointBasePath = endpointBasePath;
        this.endpointPathToURICache = new HashMap<>();
    }
}
