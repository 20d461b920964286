/*
 * Pulls the incoming trace context from servlet request headers through the HTTP text format of
 * Endeavour's propagators, reading each header with getHeader.
 */
package com.elverel.endeavour.client.http;

import com.elverel.endeavour.client.Endeavour;

import io.grpc.Context;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Reads the trace context a request carries in its headers.
 */
final class HttpContextUtil {
    private HttpContextUtil() {
    }

    /**
     * The current context plus the request's trace, if it carries one.
     */
    static Context extractContext(HttpServletRequest request) {
        // The current context is the base, so the result keeps whatever it already held.
        return Endeavour.getPropagators().getHttpTextFormat()
                .extract(Context.current(), request, HttpServletRequest::getHeader);
    }
}
