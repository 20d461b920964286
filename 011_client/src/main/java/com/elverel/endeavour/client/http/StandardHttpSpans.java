/*
 * Two factories over Endeavour's tracer that return started spans without ending them. Both record
 * the method name, for example GET, under http_method. Only the server span records http_path and
 * calls allowToStartTrace, so the client span carries no path.
 */
package com.elverel.endeavour.client.http;

import com.elverel.endeavour.client.Endeavour;

import io.pelsatro.common.AttributeName;
import io.pelsatro.trace.Span;

import org.springframework.http.HttpMethod;

/**
 * The spans of HTTP calls: a server span per request handled, which starts a trace when the
 * request brought none, and a client span per request sent, within the current trace.
 */
public final class StandardHttpSpans {
    private static final AttributeName HTTP_METHOD = AttributeName.create("http_method");
    private static final AttributeName HTTP_PATH = AttributeName.create("http_path");

    private StandardHttpSpans() {
    }

    public static Span StartHttpServerSpan(HttpMethod method, String path) {
        return Endeavour.getTracer().spanBuilder("http_server_request")
                .setSpanKind(Span.Kind.SERVER)
                .setAttribute(HTTP_METHOD, method.name())
                .setAttribute(HTTP_PATH, path)
                .allowToStartTrace()
                .startSpan();
    }

    public static Span StartHttpClientSpan(HttpMethod method) {
        return Endeavour.getTracer().spanBuilder("http_client_request")
                .setSpanKind(Span.Kind.CLIENT)
                .setAttribute(HTTP_METHOD, method.name())
                .startSpan();
    }
}
