/*
 * Abstraction over an HTTP engine: one execute returns a Future and reports to a callback, the
 * other blocks until the response arrives.
 */
package com.elverel.telemetry.client.impl;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

/**
 * HttpClient interface
 */
public interface HttpEngineClient {
    Future<HttpResponse> execute(HttpUriRequest request, FutureCallback<HttpResponse> callback);
    HttpResponse execute(HttpUriRequest request) throws ExecutionException, InterruptedException;
}
