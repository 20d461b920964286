/*
 * Wraps each servlet request in a server span. The trace context carried by the incoming request
 * is made current. A span named from the HTTP method and servlet path is then started and kept
 * current while the rest of the filter chain runs. Afterwards the span gets a status taken from
 * the response code and is ended, in a finally block, so this happens on both normal return and
 * exception.
 */
package com.elverel.endeavour.client.http;

import com.elverel.endeavour.client.Endeavour;

import io.pelsatro.context.ContextUtils;
import io.pelsatro.context.Scope;
import io.pelsatro.trace.Span;
import io.pelsatro.trace.Status;
import io.pelsatro.trace.Tracer;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.springframework.http.HttpMethod;

/**
 * Library provided servlet filter to enable automatic Endeavour http instrumentation and context propagation.
 */
public class StandardInstrumentedFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest)request;
        // Declared outside the try so the finally block can see it; it stays null if context
        // extraction or span start throws, and then nothing is ended.
        Span httpHandlerSpan = null;
        Tracer tracer =  Endeavour.getTracer();

        try (Scope scope = ContextUtils.withScopedContext(HttpContextUtil.extractContext(httpRequest))) {
            httpHandlerSpan = StandardHttpSpans.StartHttpServerSpan(HttpMethod.valueOf(httpRequest.getMethod()), httpRequest.getServletPath());

            // The inner scope closes before the outer one, so the span stops being current before
            // the extracted context is restored.
            try (Scope httpHandlerScope = tracer.withSpan(httpHandlerSpan)) {
                chain.doFilter(request, response);
            }
        } finally {
            if (httpHandlerSpan != null) {
                HttpServletResponse httpResponse = (HttpServletResponse)response;
                int statusCode = httpResponse.getStatus();
                // Only error codes set a status: 404 gives FAILED_PRECONDITION and 503 gives
                // INTERNAL, while 200 or 302 leave the span's status untouched.
                if (statusCode >= 400 && statusCode < 500) {
                    httpHandlerSpan.setStatus(Status.FAILED_PRECONDITION);
                } else if (statusCode >= 500 && statusCode < 600) {
                    httpHandlerSpan.setStatus(Status.INTERNAL);
                }

                httpHandlerSpan.end();
            }
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException { }
    @Override
    public void destroy() { }
}
