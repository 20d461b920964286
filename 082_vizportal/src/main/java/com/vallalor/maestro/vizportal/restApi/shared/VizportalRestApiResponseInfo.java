/*
 * Pairs an answer's status with its unmarshalled body and never changes after construction. When
 * built by the request handler, the status is always below 400, because the handler throws before
 * building for higher ones. isInvalid is true whenever the body was blank or could not be read as
 * S, including a successful answer that had no body.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

/**
 * One answer of the server's REST API: its HTTP status and its body read into the response type
 * of the API version. An answer without a body that could be read is invalid.
 */
public class VizportalRestApiResponseInfo<S> {
    private final int httpStatusCode;
    private final S unmarshalledResponse;

    public VizportalRestApiResponseInfo(int httpStatusCode, S unmarshalledResponse) {
        this.httpStatusCode = httpStatusCode;
        this.unmarshalledResponse = unmarshalledResponse;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public S getUnmarshalledResponse() {
        return unmarshalledResponse;
    }

    public boolean isInvalid() {
        return unmarshalledResponse == null;
    }
}
