/*
 * Logs the outcome of one asynchronous HTTP request under the name given at construction. It takes
 * no other action, so this callback reports a failed request only in the log.
 */
package com.elverel.telemetry.client.impl;

import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.slf4j.Logger;
import org.springframework.http.HttpStatus;

class HttpResponseFutureCallback implements FutureCallback<HttpResponse> {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(HttpResponseFutureCallback.class);

    private final String requestName;

    public HttpResponseFutureCallback(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public void completed(HttpResponse response) {
        // Buckets the status code by its hundreds digit: 204 becomes SUCCESSFUL and 503 becomes
        // SERVER_ERROR. A code outside 100 to 599 makes valueOf throw.
        HttpStatus.Series responseSeries = HttpStatus.Series.valueOf(response.getStatusLine().getStatusCode());

        switch (responseSeries) {
            case INFORMATIONAL:
                logger.warn("{}, http status: {}", requestName, response.getStatusLine());
                break;
            case SUCCESSFUL:
                // Only successful responses are logged at debug level; every other series logs a
                // warning.
                logger.debug("{}, http status: {}", requestName, response.getStatusLine());
                break;
            case REDIRECTION:
                logger.warn("{}, http status: {}", requestName, response.getStatusLine());
                break;
            case CLIENT_ERROR:
            case SERVER_ERROR:
                logger.warn("{}, http status: {}", requestName, response.getStatusLine());
            default:
                break;
        }

    }

    public void failed(final Exception e) {
        logger.warn("{} has failed", requestName, e.getMessage());
    }

    public void cancelled() {
        logger.warn("{} was canceled", requestName);
    }
}
