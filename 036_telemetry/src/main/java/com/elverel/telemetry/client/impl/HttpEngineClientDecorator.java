/*
 * Base for HttpEngineClient decorators. It holds the wrapped client and forwards both execute
 * calls unchanged, so a subclass overrides only the calls it alters and then calls super to
 * continue down the chain.
 */
package com.elverel.telemetry.client.impl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

public abstract class HttpEngineClientDecorator implements HttpEngineClient {

    /**
     * Every call ends up here, so decorators can be stacked by wrapping one another.
     */
    private HttpEngineClient decoratedHttpEngineClient;

    public HttpEngineClientDecorator(HttpEngineClient decoratedHttpEngineClient) {
        this.decoratedHttpEngineClient = decoratedHttpEngineClient;
    }

    @Override
    public Future<HttpResponse> execute(HttpUriRequest request, FutureCallback<HttpResponse> callback) {
        return decoratedHttpEngineClient.execute(request, callback);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws ExecutionException, InterruptedException {
        return decoratedHttpEngineClient.execute(request);
    }
}
