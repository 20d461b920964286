/*
 * Contract for sending encoded payloads to a path and for starting post-processing under a base
 * path.
 */
package com.elverel.endeavour.client.impl;

/**
 * Sends an encoded request to a path under the base endpoint.
 */
public interface EndeavourEntityForwarder {
    void forwardEntities(byte[] payload, String destinationPath);

    void startPostProcessor(String endpointBasePath);
}
