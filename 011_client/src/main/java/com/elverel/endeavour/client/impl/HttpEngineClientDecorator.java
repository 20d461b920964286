/*
 * Abstract base for wrappers around an HttpEngineClient. Both execute forms pass straight to the
 * wrapped client, so a subclass overrides only the calls it wants to change. The wrapped client is
 * set once in the constructor and used for every call.
 */
package com.elverel.endeavour.client.impl;

import com.elverel.telemetry.client.impl.HttpEngineClient;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

abstract class HttpEngineClientDecorator implements HttpEngineClient {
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
