/*
 * Logs the result of one asynchronous HTTP request under the name it was built with;
 * EndeavourHttpPostForwarder sets that name to the request id it sends as a header. Successful
 * responses log at debug, informational and redirect responses at warn, and client and server
 * errors at error. Failures log at error and cancellations at warn.
 */
package com.elverel.endeavour.client.impl;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.springframework.http.HttpStatus;

class HttpResponseFutureCallback implements FutureCallback<HttpResponse> {
    private static final Logger logger = EndeavourLoggerFactory.getLogger(HttpResponseFutureCallback.class);
    private final String requestName;

    public HttpResponseFutureCallback(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public void completed(HttpResponse response) {
        // Spring maps the code to its hundreds series, e.g. 503 to SERVER_ERROR; a code outside
        // 100 to 599 makes valueOf throw.
        HttpStatus.Series responseSeries = HttpStatus.Series.valueOf(response.getStatusLine().getStatusCode());
        switch (responseSeries) {
            case INFORMATIONAL:
                logger.warn("{}, http status: {}", requestName, response.getStatusLine());
                break;
            case SUCCESSFUL:
                logger.debug("{}, http status: {}", requestName, response.getStatusLine());
                break;
            case REDIRECTION:
                logger.warn("{}, http status: {}", requestName, response.getStatusLine());
                break;
            // Intentional fallthrough to use one single error handling piece of code
            case CLIENT_ERROR:
            case SERVER_ERROR:
                logger.error("{}, http status: {}", requestName, response.getStatusLine());
                break;
        }
    }

    @Override
    public void failed(Exception e) {
        // The exception is the last argument after the placeholders, so SLF4J logs it with its
        // stack trace.
        logger.error("{} has failed", requestName, e);
    }

    @Override
    public void cancelled() {
        logger.warn("{} was canceled", requestName);
    }
}
